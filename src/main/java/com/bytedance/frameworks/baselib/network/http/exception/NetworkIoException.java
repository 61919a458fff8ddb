/*
 * Declares an IOException subtype for network failures, built only from a detail message.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import java.io.IOException;

public class NetworkIoException extends IOException {

    public NetworkIoException(String detailMessage) {
        super(detailMessage);
    }

    private static final long serialVersionUID = -7658940387386078766L;
}
