/*
 * Every put variant, typed or not, is the same call to safePut, so picking one over another
 * changes only the declared parameter type; putMap repeats that call entry by entry. The reads use
 * the opt family of org.json, which gives null or the fallback instead of throwing for a missing
 * key. getObjectValue also gives null for a value that is not an object.
 */
package com.bytedance.android.monitorV2.payload;

import java.util.Map;

import org.json.JSONObject;

/**
 * JSON helpers of the hybrid monitor: puts that never throw and skip a null target or key, and
 * reads that answer null or "" for what is absent.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    public static void safePut(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // JSONObject.put rejects, for example, a NaN or infinite double, and such a value is
            // just not written; a null value removes the key instead.
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }

    public static void safePutLong(JSONObject json, String key, long value) {
        safePut(json, key, value);
    }

    public static void putValue(JSONObject json, String key, Object value) {
        safePut(json, key, value);
    }

    public static void putObject(JSONObject json, String key, Object value) {
        safePut(json, key, value);
    }

    public static void putObjectValue(JSONObject json, String key, Object value) {
        safePut(json, key, value);
    }

    public static void putString(JSONObject json, String key, String value) {
        safePut(json, key, value);
    }

    public static void putStringValue(JSONObject json, String key, String value) {
        safePut(json, key, value);
    }

    public static void putMap(JSONObject json, Map<String, ?> values) {
        if (values == null) {
            return;
        }
        // A null map writes nothing, and an entry with a null key is skipped on its own while the
        // others are still written.
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            safePut(json, entry.getKey(), entry.getValue());
        }
    }

    public static Object getValue(JSONObject json, String key) {
        return json == null || key == null ? null : json.opt(key);
    }

    public static JSONObject getObjectValue(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static String getStringValue(JSONObject json, String key) {
        // optString turns a value of another type into its text, so a number 5 comes back as "5".
        return json == null || key == null ? "" : json.optString(key, "");
    }
}
