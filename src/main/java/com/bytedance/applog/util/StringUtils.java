/*
 * Static helpers in which null counts as empty.
 */
package com.bytedance.applog.util;

/**
 * Null-safe string helpers for the app log.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Exact negation of isEmpty, so a single space counts as not empty.
     */
    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }

    /** The value's text, or "" for null. */
    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }
}
