/*
 * Declares an IOException subtype for connection failures, with the four usual constructor forms.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * IOException wrapper for connection
 *
 */
public class ConnectionIoException extends IOException {
    private static final long serialVersionUID = -5588326043064908201L;

    public ConnectionIoException() {
        super();
    }

    public ConnectionIoException(String message) {
        super(message);
    }

    public ConnectionIoException(Throwable cause) {
        // IOException() leaves the message null, so a cause-only instance has no message; the
        // cause is only reachable through getCause.
        initCause(cause);
    }

    public ConnectionIoException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
