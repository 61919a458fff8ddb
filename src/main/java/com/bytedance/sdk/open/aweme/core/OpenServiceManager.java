/*
 * One shared registry keyed by the exact Class given, so lookups must use the class a service was
 * registered under; an absent key gives null.
 */
package com.bytedance.sdk.open.aweme.core;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the host's services for the open SDK, one implementation per service interface.
 */
public class OpenServiceManager {
    private static final OpenServiceManager INST = new OpenServiceManager();

    private final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static OpenServiceManager getInst() {
        return INST;
    }

    public <T> void registerService(Class<T> clazz, T service) {
        // A null service is ignored, keeping any earlier one; a non-null one replaces it.
        if (service != null) {
            services.put(clazz, service);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> clazz) {
        return (T) services.get(clazz);
    }
}
