/*
 * Stateless static helpers for reflected types, annotations and streams. They reduce a Type to its
 * Class, take the response type out of Call<Foo>, detect types that still hold type variables or
 * wildcards, scan annotation arrays and drain a stream into bytes. The private constructor keeps
 * the class from being instantiated.
 */
package com.bytedance.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Type and stream helpers of the Retrofit fork.
 */
final class RetrofitUtils2 {
    private RetrofitUtils2() {
    }

    static Class<?> getRawType(Type type) {
        if (type == null) {
            throw new NullPointerException("type == null");
        }
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            // For example, List<String> gives List.class.
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            // Creates an empty array of the component's raw class only to get the array Class. For
            // example, List<String>[] gives List[].class, and T[] gives Object[].class.
            return Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            // Type variables are not resolved against any context; every one maps to Object.
            return Object.class;
        }
        if (type instanceof WildcardType) {
            // A wildcard uses its first upper bound. ? super X has Object as its upper bound, so
            // it gives Object.class.
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <" + type + "> is of type " + type.getClass().getName());
    }

    static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        // For example, on Map<K,V> index 1 is valid and index 2 throws.
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            // A wildcard argument gives its bound, so Call<? extends Foo> yields Foo.
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    static Type getCallResponseType(Type returnType) {
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }

    /**
     * Walks type arguments and array components recursively. For example, List<String> is
     * resolvable, while List<T> and List<? extends Number> are not.
     */
    static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Any other Type, including TypeVariable and WildcardType, counts as unresolvable.
        return true;
    }

    static boolean isAnnotationPresent(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            // isInstance is used instead of comparing annotationType, so implementations of cls
            // also match.
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    static boolean containsAnnotation(Annotation[] annotations, Class<? extends Annotation> cls) {
        return isAnnotationPresent(annotations, cls);
    }

    static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    /**
     * A null stream gives an empty array instead of an error. Otherwise the stream is read in
     * 4096-byte chunks until it ends. It is not closed here, so the caller still owns it.
     */
    static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }
}
