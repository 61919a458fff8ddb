/*
 * Converts the top-level keys of a JSONObject into a String-to-String HashMap, turning each value
 * into text with optString.
 */
package com.ss.android.bytedcert.utils;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class JsonUtils {

    public static Map<String, String> jsonToMap(JSONObject jsonObject) {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
            // Entries whose text form is empty are left out, so the map can have fewer keys than
            // the object. Nested objects and arrays are kept as their JSON text.
            String value = jsonObject.optString(key);
            if (!TextUtils.isEmpty(value)) {
                map.put(key, value);
            }
        }
        return map;
    }
}
