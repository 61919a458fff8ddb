/*
 * Static registry of OkHttp interceptors keyed by name, read by HttpDispatcher when it builds its
 * client.
 */
package com.android.ttcjpaysdk.base.network.request;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;

public class InterceptorRegistry {
    private static Map<String, Interceptor> interceptors;

    public static void addInterceptor(String key, Interceptor interceptor) {
        interceptor = (Interceptor)ZeusTransformUtils.wrapperContextForParams(interceptor, Interceptor.class, "com.bytedance.minigame.transfer.plugin");

        if (interceptors == null) {
            interceptors = new HashMap<>();
        }
        // Registering under an existing key replaces the earlier interceptor.
        interceptors.put(key, interceptor);
    }

    public static List<Interceptor> getInterceptors() {
        // Returns null rather than an empty list until something is registered; otherwise it
        // returns a new list in HashMap order, not registration order.
        if (interceptors == null) {
            return null;
        }

        return new ArrayList<>(interceptors.values());
    }
}
