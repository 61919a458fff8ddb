/*
 * Mutable envelope filled by Gson; data stays null when the answer carries none.
 */
package com.bytedance.geckox.model;

/**
 * The server's answer: a status (0 success, 2000 nothing for this app) and its data.
 */
public class Response<T> {
    public int status;
    public T data;
}
