package com.bytedance.bdinstall;

import android.util.Log;

/**
 * The install component's log: to Android's log, and to the app's ErrorLogger when one is set.
 * Debug messages are written only while DEBUG is on.
 */
public final class Logger2 {
    private static final String TAG = "BDInstall";
    public static volatile boolean DEBUG = false;
    private static volatile ErrorLogger logger;

    private Logger2() {
    }

    public static boolean debug() {
        return DEBUG;
    }

    public static void setLogger(ErrorLogger errorLogger) {
        logger = errorLogger;
    }

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
            ErrorLogger current = logger;
            if (current != null) {
                current.logDebug(message, null);
            }
        }
    }

    public static void info(String message, Throwable throwable) {
        Log.i(TAG, message, throwable);
        ErrorLogger current = logger;
        if (current != null) {
            current.logInfo(message, throwable);
        }
    }

    public static void e(String message) {
        e(message, null);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
        ErrorLogger current = logger;
        if (current != null) {
            current.logError(message, throwable);
        }
    }

    public static void printThrowable(Throwable throwable) {
        e(throwable == null ? "" : throwable.toString(), throwable);
    }
}
