/*
 * Declares an IOException subtype for failed HTTP requests; a cause-only instance keeps a null
 * message because the cause is attached through initCause.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * io exception for http request
 */
public class HttpIoException extends IOException {

    public HttpIoException() {
        super();
    }

    public HttpIoException(String message) {
        super(message);
    }

    public HttpIoException(Throwable cause) {
        initCause(cause);
    }

    public HttpIoException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
