/*
 * Wraps an I/O failure in an IOException that also carries the HTTP status code, so a catch block
 * can tell failures apart.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

/**
 * An I/O failure reported by the Cronet engine, with the HTTP status code it saw.
 */
public class CronetIOException extends IOException {
    private final int statusCode;

    public CronetIOException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
