/*
 * Provides the fallback adapter for service methods whose return type has the raw class Call. The
 * factory extracts the Call's response type once per lookup. The returned adapter reports that
 * type and hands back the Call it is given without wrapping it. Any other return type gets null,
 * so another factory can be tried.
 */
package com.bytedance.retrofit2;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

final class DefaultCallAdapterFactory extends CallAdapter.CallAdapterFactory {
    static final CallAdapter.CallAdapterFactory INSTANCE = new DefaultCallAdapterFactory();

    DefaultCallAdapterFactory() {
    }

    @Override // com.bytedance.retrofit2.CallAdapter.CallAdapterFactory
    public CallAdapter<?, ?> get(Type type, Annotation[] annotationArr, Retrofit2 retrofit) {
        Type type2 = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
        // Only Call itself matches; a subtype or any other wrapper class gives null.
        if (getRawType(type2) != Call.class) {
            return null;
        }
        // For Call<User> the response type is User; it is held in a final local so the anonymous
        // adapter can return it.
        final Type responseType = (Type) ZeusTransformUtils.wrapperContextForParams(RetrofitUtils2.getCallResponseType(type2), Type.class, "com.bytedance.minigame.transfer.plugin");
        return new CallAdapter() {
            @Override // com.bytedance.retrofit2.CallAdapter
            public Object adapt(Call call) {
                return castCall((Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin"));
            }

            @Override // com.bytedance.retrofit2.CallAdapter
            public Type responseType() {
                return responseType;
            }

            public Call<Object> castCall(Call<Object> call) {
                return (Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
            }
        };
    }
}
