package com.bytedance.bdinstall;

/**
 * A request that failed: no connection, or an answer other than 2xx (its status code).
 */
public class NetworkException extends Exception {
    private final int responseCode;

    public NetworkException(int responseCode, String message, Throwable cause) {
        super(message, cause);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
