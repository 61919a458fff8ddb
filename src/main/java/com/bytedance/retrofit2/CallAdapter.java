/*
 * Turns a Call for response type R into whatever return type a service method declares. A
 * CallAdapterFactory is asked with the method's return type and annotations, and it returns null
 * when it cannot handle that type. The static helpers hand off to RetrofitUtils2 to read generic
 * type arguments and raw classes.
 */
package com.bytedance.retrofit2;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public interface CallAdapter<R, T> {
    T adapt(Call<R> call);

    abstract class CallAdapterFactory {
        public static Type getParameterUpperBound(int index, ParameterizedType type) {
            return RetrofitUtils2.getParameterUpperBound(index, (ParameterizedType) ZeusTransformUtils.wrapperContextForParams(type, ParameterizedType.class, "com.bytedance.minigame.transfer.plugin"));
        }

        public static Class<?> getRawType(Type type) {
            return RetrofitUtils2.getRawType((Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin"));
        }

        @javax.annotation.Nullable
        public abstract CallAdapter<?, ?> get(Type type, Annotation[] annotationArr, Retrofit2 retrofit);
    }

    Type responseType();
}
