/*
 * Each Reflect pairs a type with a target. When both are the same Class object it works in static
 * mode and passes null as the receiver. Field lookups and calls walk from that type up the
 * superclass chain and make each member accessible. Results come back wrapped in a new Reflect so
 * calls can be chained, and reflection failures surface as ReflectException.
 */
package com.bytedance.common.utility.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Fluent reflection over an object or a class: read and write fields, call methods, including
 * private and inherited ones.
 */
public final class Reflect {
    private final Object object;
    private final Class<?> type;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect on(String className) throws ReflectException {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new ReflectException(e);
        }
    }

    public static Reflect on(Class<?> clazz) {
        // Static mode: the class is both type and target, which isClass() detects by identity.
        return new Reflect(clazz, clazz);
    }

    public static Reflect on(Object object) {
        // A null target looks members up on Object with a null receiver, so instance members then
        // fail with ReflectException.
        return new Reflect(object == null ? Object.class : object.getClass(), object);
    }

    private boolean isClass() {
        return object == type;
    }

    public <T> T get() {
        // Unchecked: a wrong T shows up as a ClassCastException where the caller assigns the
        // result.
        @SuppressWarnings("unchecked")
        T result = (T) object;
        return result;
    }

    public Reflect set(String name, Object value) throws ReflectException {
        try {
            Field field = field(name);
            field.set(isClass() ? null : object, value);
            return this;
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect field0(String name) throws ReflectException {
        try {
            return on(field(name).get(isClass() ? null : object));
        } catch (Exception e) {
            throw new ReflectException(e);
        }
    }

    public Reflect call(String name) throws ReflectException {
        return call(name, new Class<?>[0]);
    }

    public Reflect call(String name, Class<?>[] types, Object... args) throws ReflectException {
        // getDeclaredMethod needs the exact parameter types, e.g. int.class rather than
        // Integer.class; the nearest declaring class wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                Object result = method.invoke(isClass() ? null : object, args);
                // Void methods return this Reflect, so a chain keeps the same target; other
                // results, primitives boxed, become the new target.
                return method.getReturnType() == void.class ? this : on(result);
            } catch (NoSuchMethodException ignored) {
                // try the superclass
            } catch (Exception e) {
                throw new ReflectException(e);
            }
        }
        throw new ReflectException(new NoSuchMethodException(name));
    }

    private Field field(String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
                // try the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
