/*
 * Walks from the given class up its superclasses and returns the first declared method of that
 * name and exact parameter types, private ones included, or null when none has it.
 */
package com.bytedance.android.monitorV2.payload;

import java.lang.reflect.Method;

/**
 * Finds a method declared by a class or one of its superclasses.
 */
public class ReflectionUtils {
    public static Method getDeclaredMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, parameterTypes);
            } catch (NoSuchMethodException ignored) {
                // look in the superclass
            }
        }
        return null;
    }
}
