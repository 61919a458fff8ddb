package com.bytedance.common.utility;

import android.util.Log;

/**
 * The libraries' log: messages below the set level are dropped; debug() tells whether debug
 * messages are kept.
 */
public final class Logger {
    private static int level = Log.INFO;

    private Logger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void d(String tag, String msg) {
        if (debug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (level <= Log.ERROR) {
            Log.e(tag, msg, t);
        }
    }
}
