/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the registry where the plug-in puts the services it offers the host, and where the host looks them up.
 */
package com.bytedance.minigame.transfer.sdk.api.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginServiceManager {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private PluginServiceManager() {
    }

    public static <T> void registerService(Class<T> serviceClass, T service) {
        SERVICES.put(serviceClass, service);
    }

    public static <T> T getService(Class<T> serviceClass) {
        return serviceClass.cast(SERVICES.get(serviceClass));
    }
}
