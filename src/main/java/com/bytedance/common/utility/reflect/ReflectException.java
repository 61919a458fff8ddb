/*
 * Unchecked, so reflection failures pass up without throws clauses; getCause holds the original.
 */
package com.bytedance.common.utility.reflect;

public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }
}
