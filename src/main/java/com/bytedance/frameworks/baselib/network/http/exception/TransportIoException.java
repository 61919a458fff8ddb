/*
 * Declares an IOException subtype for transport failures, with the four usual constructor forms.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

/**
 * IOException wrapper for transport
 *
 */
public class TransportIoException extends IOException {
    private static final long serialVersionUID = -210264743726619965L;

    public TransportIoException() {
        super();
    }

    public TransportIoException(String message) {
        super(message);
    }

    public TransportIoException(Throwable cause) {
        // IOException() leaves the message null, so a cause-only instance has no message; the
        // cause is attached through initCause.
        initCause(cause);
    }

    public TransportIoException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

}
