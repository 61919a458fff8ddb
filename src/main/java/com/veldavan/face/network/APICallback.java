/*
 * Generic listener: implementers receive either the typed result or three strings that describe a
 * failure.
 */
package com.veldavan.face.network;

/**
 * The answer to one network call: its result, or an error code, message and detail.
 */
public interface APICallback<T> {
    void onSuccess(T result);

    void onError(String code, String message, String detail);
}
