/*
 * Flattens one level of a JSONObject into a HashMap of strings. Each top-level key maps to
 * optString of its value, so nested objects, arrays and numbers end up in their string form.
 */
package com.android.ttcjpaysdk.base.h5.utils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class JsonMapUtils {
    public static HashMap<String, String> toStringMap(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        // A null object yields an empty map, never null.
        if (json == null)
            return map;
        Iterator<String> keys = json.keys();
        // If iteration fails partway, the exception is dropped and the entries copied so far are
        // returned.
        try {
            while (keys.hasNext()) {
                String key = (String) ZeusTransformUtils.preCheckCast(keys.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                map.put(key, json.optString(key));
            }
        } catch (Exception err) {
        }
        return map;
    }
}
