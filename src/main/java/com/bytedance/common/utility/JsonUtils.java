/*
 * Wraps org.json reads and writes so that a null object or an empty key never throws. Writes
 * swallow JSONException, and each typed read returns the caller's default whenever the key cannot
 * be read.
 */
package com.bytedance.common.utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    private JsonUtils() {
    }

    /**
     * A null object or an empty key makes this a no-op; a JSONException from put is printed and
     * not rethrown.
     */
    public static void putSafely(JSONObject object, String key, Object value) {
        if (object == null || StringUtils.isEmpty(key)) {
            return;
        }
        try {
            object.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int optInt(JSONObject object, String key, int defaultValue) {
        // The has check returns the default for an absent key; a present value that cannot be
        // converted also falls back inside optInt, so {"a":"12"} gives 12 and {"a":"x"} gives the
        // default.
        if (object == null || StringUtils.isEmpty(key) || !object.has(key)) {
            return defaultValue;
        }
        return object.optInt(key, defaultValue);
    }

    public static String optString(JSONObject object, String key, String defaultValue) {
        if (object == null || StringUtils.isEmpty(key) || !object.has(key)) {
            return defaultValue;
        }
        return object.optString(key, defaultValue);
    }

    public static long optLong(JSONObject object, String key, long defaultValue) {
        if (object == null || StringUtils.isEmpty(key) || !object.has(key)) {
            return defaultValue;
        }
        return object.optLong(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject object, String key, boolean defaultValue) {
        if (object == null || StringUtils.isEmpty(key) || !object.has(key)) {
            return defaultValue;
        }
        return object.optBoolean(key, defaultValue);
    }
}
