/*
 * Keeps the HTTP status it was built with; getResponseCode returns it unchanged, and the message
 * goes to Exception.
 */
package com.bytedance.common.utility;

/**
 * A request that got an HTTP error status, or could not be sent (code 0).
 */
public class HttpException extends Exception {
    private final int responseCode;

    public HttpException(int responseCode, String message) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
