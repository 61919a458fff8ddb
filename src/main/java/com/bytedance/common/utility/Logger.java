/*
 * Every method is static and reads one shared level, so setLogLevel affects all callers at once.
 * d() and throwException depend on debug(), e() depends on ERROR, and alertErrorInfo ignores the
 * level.
 */
package com.bytedance.common.utility;

import android.util.Log;

/**
 * The libraries' log: messages below the set level are dropped; debug() tells whether debug
 * messages are kept.
 */
public final class Logger {
    /**
     * Starts at INFO (4), so debug() is false until the level drops to DEBUG (3) or below.
     */
    private static int level = Log.INFO;

    private Logger() {
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static boolean debug() {
        return level <= Log.DEBUG;
    }

    public static void d(String msg) {
        d("Logger", msg);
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

    /**
     * A debug build fails at once on the exception; otherwise it is only logged.
     */
    public static void throwException(Throwable t) {
        // The wrap lets any Throwable, checked ones included, leave without a throws clause.
        if (debug()) {
            throw new RuntimeException(t);
        }
        Log.w("Logger", t);
    }

    public static void alertErrorInfo(String msg) {
        Log.e("Logger", msg);
    }
}
