/*
 * Maps app ids to app log instances for the whole process; register adds an entry under the
 * instance's app id, or replaces an earlier one, and getInstance reads it back.
 */
package com.bytedance.applog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app log instances of the process by app id; an instance puts itself in when it is
 * initialized.
 */
public final class AppLogRegistry {
    private static final Map<String, AppLog2> INSTANCES = new ConcurrentHashMap<>();

    private AppLogRegistry() {
    }

    static void register(AppLog2 instance) {
        INSTANCES.put(instance.getAppId(), instance);
    }

    public static AppLog2 getInstance(String appId) {
        // ConcurrentHashMap throws on a null key, so null is answered here.
        return appId == null ? null : INSTANCES.get(appId);
    }

    /** The preferences an instance keeps a section of its settings in, one set per app. */
    public static String getPrefsName(AppLog2 appLog, String section) {
        return appLog.getAppId() + "@" + section;
    }
}
