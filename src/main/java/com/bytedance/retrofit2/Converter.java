/*
 * Defines the conversion step between typed values and HTTP bodies. A Converter maps one value of
 * F to T, and a ConverterFactory hands out converters for response bodies, request bodies, and
 * Object, String and Header values. Every factory method in the base class returns null, meaning
 * the type is not handled, so a subclass overrides only the kinds it supports.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface Converter<F, T> {
    @javax.annotation.Nullable
    T convert(F f) throws IOException;

    /**
     * Returns null and ignores the context unless a converter overrides it; it does not fall back
     * to convert.
     */
    default T convertWithContext(F f, ConverterContext context) {
        return null;
    }

    /**
     * Returns false unless a converter overrides it.
     */
    default boolean isEmptyBodyAllowed() {
        return false;
    }

    abstract class ConverterFactory {
        @javax.annotation.Nullable
        public Converter<TypedInput, ?> responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit2 retrofit) {
            Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
            return null;
        }

        @javax.annotation.Nullable
        public Converter<?, TypedOutput> requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit2 retrofit) {
            Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
            return null;
        }

        @javax.annotation.Nullable
        public Converter<?, Object> objectBodyConverter(Type type, Annotation[] annotationArr, Retrofit2 retrofit) {
            Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
            return null;
        }

        @javax.annotation.Nullable
        public Converter<?, String> stringBodyConverter(Type type, Annotation[] annotationArr, Retrofit2 retrofit) {
            Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
            return null;
        }

        @javax.annotation.Nullable
        public Converter<?, Header> headerBodyConverter(Type type, Annotation[] annotationArr, Retrofit2 retrofit) {
            Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
            return null;
        }
    }
}
