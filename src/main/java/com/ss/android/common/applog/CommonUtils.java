/*
 * Small static helpers: a null check that throws IllegalArgumentException with the parameter name,
 * the wall-clock time in milliseconds, null-tolerant equality, and reading a JSON field as a long.
 */
package com.ss.android.common.applog;

import org.json.JSONObject;

public class CommonUtils {
    public static void checkNotNull(Object obj, String param) {
        if (obj == null) {
            throw new IllegalArgumentException(param + "can not be null");
        }
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * optString gives the value's text, or an empty string when the key is missing. Long.valueOf
     * rejects empty or non-integer text, so a null object, a missing key or a value such as 12.5
     * all return 0, while 42 or "42" return 42.
     */
    public static long parseLong(JSONObject json, String key) {
        long value = 0;
        if (json == null) {
            return 0L;
        }
        String strValue = json.optString(key);
        try {
            value = Long.valueOf(strValue).longValue();
            return value;
        } catch (NumberFormatException e) {
            return value;
        }
    }
}
