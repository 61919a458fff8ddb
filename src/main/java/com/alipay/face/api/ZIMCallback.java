/*
 * Declares the single callback that delivers a face verification's outcome.
 */
package com.alipay.face.api;

/**
 * Receives the verification's response; returns whether it was taken.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
