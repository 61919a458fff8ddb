/*
 * A checked IOException subtype that carries the message and cause of a failed reflective lookup
 * or call.
 */
package com.bytedance.frameworks.baselib.network.reflection;

import java.io.IOException;

public class ReflectException extends IOException {
    public ReflectException(String message, Throwable cause) {
        super(message, cause);
    }
}
