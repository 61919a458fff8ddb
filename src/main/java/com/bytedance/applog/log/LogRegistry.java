/*
 * Static process-wide switch plus a concurrent map of state providers; providers are kept only
 * while the switch is on.
 */
package com.bytedance.applog.log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app log's debug registry, shared by every instance: while enabled, parts register providers
 * of their state under a name, for the debug log to read.
 */
public final class LogRegistry {
    private static volatile boolean enabled = false;
    private static final Map<String, AsyncLogger.DataProvider> PROVIDERS = new ConcurrentHashMap<>();

    private LogRegistry() {
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
        // Disabling clears the map, so re-enabling starts with no providers.
        if (!enable) {
            PROVIDERS.clear();
        }
    }

    public static boolean isDisabled() {
        return !enabled;
    }

    public static void register(String name, AsyncLogger.DataProvider provider) {
        // Registrations made while disabled are dropped, not queued, and a name registered twice
        // keeps the later provider.
        if (enabled) {
            PROVIDERS.put(name, provider);
        }
    }
}
