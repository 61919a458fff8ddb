/*
 * Declares the RequestException subtype that HttpStatusException extends, with the four usual
 * constructors; those taking a cause attach it through initCause, so a cause-only instance has a
 * null message.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import com.bytedance.retrofit2.error.RequestException;

public class HttpBaseException extends RequestException {
    private static final long serialVersionUID = -5596590843227115865L;

    public HttpBaseException() {
        super();
    }

    public HttpBaseException(String message) {
        super(message);
    }

    public HttpBaseException(Throwable cause) {
        initCause(cause);
    }

    public HttpBaseException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
