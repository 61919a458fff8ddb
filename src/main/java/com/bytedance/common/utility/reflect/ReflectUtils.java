/*
 * Wraps Reflect so that failures come back as null instead of an exception.
 */
package com.bytedance.common.utility.reflect;

/**
 * One-call reflection helpers that never throw.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * Calls the no-argument method by name; null when it is missing or fails.
     */
    public static Object invokeMethod(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            // A void method returns the target itself, since call gives back the same Reflect.
            return Reflect.on(target).call(methodName).get();
        } catch (ReflectException e) {
            return null;
        }
    }
}
