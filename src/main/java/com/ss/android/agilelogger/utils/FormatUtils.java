/*
 * Holds only the TYPE enum; the private constructor stops anyone from creating an instance.
 */
package com.ss.android.agilelogger.utils;

/**
 * How a log item's raw value is to be formatted.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    public enum TYPE {
        MSG,
        JSON,
        BUNDLE,
        INTENT,
        THROWABLE,
        BORDER,
        STACKTRACE,
        THREAD
    }
}
