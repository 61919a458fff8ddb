/*
 * Every static write checks one shared threshold and then forwards to android.util.Log. init
 * replaces the config; until it is called, or after init(null), nothing is filtered.
 */
package com.ss.android.agilelogger;

import android.util.Log;

/**
 * The agile logger's entry. Its native writer is absent here, so messages at or above the
 * configured level go to the console (Android's log).
 */
public final class ALog {
    /**
     * Volatile so that a config set by init on one thread is seen by loggers on other threads.
     */
    public static volatile LogConfig sConfig;

    private ALog() {
    }

    public static void init(LogConfig config) {
        sConfig = config;
    }

    /** Whether init has given the logger its config (the hybrid monitor asks before writing here). */
    public static boolean isInitSuccess() {
        return sConfig != null;
    }

    private static boolean enabled(int level) {
        // Read once into a local so the null check and getLevel use the same config even if init
        // runs at the same time.
        LogConfig config = sConfig;
        // Compares against android.util.Log priorities: a config level of Log.WARN (5) drops v and
        // d (2 and 3) and keeps w and e.
        return config == null || level >= config.getLevel();
    }

    public static void v(String tag, String msg) {
        if (enabled(Log.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (enabled(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (enabled(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled(Log.WARN)) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled(Log.ERROR)) {
            Log.e(tag, msg);
        }
    }
}
