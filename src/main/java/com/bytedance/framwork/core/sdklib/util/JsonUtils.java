/*
 * Null-tolerant emptiness checks for org.json objects and arrays, where null always counts as
 * empty.
 */
package com.bytedance.framwork.core.sdklib.util;

import org.json.JSONArray;
import org.json.JSONObject;

public final class JsonUtils {
    public static boolean isEmptyJsonObject(JSONObject object) {
        if (object == null || object.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyJsonArray(JSONArray object) {
        if (object == null || object.length() == 0) {
            return true;
        }
        return false;
    }

    public static boolean isNotEmptyJsonObject(JSONObject object) {
        // length() is never negative, so "<= 0" gives exactly the opposite of the isEmpty check.
        if (object == null || object.length() <= 0) {
            return false;
        }
        return true;
    }

    public static boolean isNotEmptyJsonArray(JSONArray object) {
        if (object == null || object.length() <= 0) {
            return false;
        }
        return true;
    }
}
