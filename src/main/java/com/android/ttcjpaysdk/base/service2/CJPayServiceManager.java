/*
 * Holds a single shared map from an interface class to its registered service. registerIService
 * puts an entry and getIService reads it back by the same class object.
 */
package com.android.ttcjpaysdk.base.service2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kit's module registry: each module (counters, H5, settings, encryption...) puts its service
 * here under its interface, and callers look it up; an absent module gives null.
 */
public class CJPayServiceManager {
    private static final CJPayServiceManager INSTANCE = new CJPayServiceManager();

    /**
     * A ConcurrentHashMap lets modules register and callers look up from different threads without
     * extra locking.
     */
    private final Map<Class<?>, ICJPayService> services = new ConcurrentHashMap<>();

    public static CJPayServiceManager getInstance() {
        return INSTANCE;
    }

    public <T extends ICJPayService> void registerIService(Class<T> type, T service) {
        // Registering the same type again replaces the earlier service.
        services.put(type, service);
    }

    public <T extends ICJPayService> T getIService(Class<T> type) {
        // The lookup is by exact class, so a service registered under a subinterface is not found
        // under its parent; a missing entry gives null, and null passes through cast.
        return type.cast(services.get(type));
    }
}
