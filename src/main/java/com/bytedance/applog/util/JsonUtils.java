/*
 * Compares, validates and merges org.json values. jsonEquals walks the first object's keys and
 * passes each pair of values to valueEquals. valueEquals recurses into jsonEquals for nested
 * objects and into arrayEquals for arrays, and otherwise compares class and string form.
 * arrayEquals ignores element order by counting occurrences in maps, where equalKey collapses
 * structurally equal objects or arrays into one key. The remaining helpers stand alone: type
 * checks over an object's values, copying keys into another object, and emptiness, key-presence
 * and brace-shape tests.
 */
package com.bytedance.applog.util;

import com.bytedance.applog.log.DefaultLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * equals method (ignore JSONArray order)
     */
    public static boolean jsonEquals(JSONObject jsonObject, JSONObject jsonObject2, String jsonArrayKey) throws JSONException {

        // A null paired with a non-null object means the two are unequal.
        if(!bothNullOrNonNull(jsonObject,jsonObject2,jsonArrayKey)) return false;
        // Equal key counts plus a successful lookup of every first-object key in the second mean
        // the key sets match; a key missing from the second makes get throw JSONException, which
        // propagates to the caller.
        if (jsonObject != null && jsonObject.length() != jsonObject2.length()) {
            return false;
        }

        boolean returnV = true;
        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext(); ) {
            String name = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
            Object object = jsonObject.get(name);
            Object object2 = jsonObject2.get(name);

            // Stops at the first differing value, so returnV is true only if every key matched.
            returnV = valueEquals(object, object2, name);
            if (!returnV) {
                break;
            }
        }

        return returnV;
    }

    private static boolean valueEquals(Object object, Object object2, String name) throws JSONException {
        if(!bothNullOrNonNull(object,object2,name)) return false;

        if (ZeusTransformUtils.instanceOf(object, JSONObject.class)) {
            return jsonEquals((JSONObject) ZeusTransformUtils.preCheckCast(object, JSONObject.class, "com.bytedance.minigame.transfer.plugin"), (JSONObject) ZeusTransformUtils.preCheckCast(object2, JSONObject.class, "com.bytedance.minigame.transfer.plugin"), name);
        } else if (ZeusTransformUtils.instanceOf(object, JSONArray.class)) {
            return arrayEquals((JSONArray) ZeusTransformUtils.preCheckCast(object, JSONArray.class, "com.bytedance.minigame.transfer.plugin"), (JSONArray) ZeusTransformUtils.preCheckCast(object2, JSONArray.class, "com.bytedance.minigame.transfer.plugin"), name);
        } else {
            // Scalars of different classes differ even when their text matches, e.g. Integer 1 and
            // String "1"; same-class values are compared by toString.
            if (object.getClass() != object2.getClass()) {
                return false;
            }
                return stringEquals(object.toString(), object2.toString(), name);
        }
    }

    private static boolean arrayEquals(JSONArray jsonArray, JSONArray jsonArray2, String name) throws JSONException {
        if(!bothNullOrNonNull(jsonArray,jsonArray2,name)) {
            return false;
        }

        // count occurrences of each element, so element order is ignored
        Map<Object, Integer> map = new HashMap<>();
        // Builds a multiset: for [a, b, a] the map ends as {a:2, b:1}. equalKey redirects a nested
        // object or array to an already stored equal key, so structural duplicates share one
        // count.
        for(int i=0;i<jsonArray.length();i++) {
            Object obj = equalKey(map, jsonArray.get(i), name);
            if(map.containsKey(obj) && map.get(obj)!=null) {
                map.put(obj, ((Integer) ZeusTransformUtils.preCheckCast(map.get(obj), Integer.class, "com.bytedance.minigame.transfer.plugin"))+1);
            } else {
                map.put(obj,1);
            }
        }

        Map<Object, Integer> map2 = new HashMap<>();
        for(int i=0;i<jsonArray2.length();i++) {
            Object obj = equalKey(map2, jsonArray2.get(i), name);
            if(map2.containsKey(obj) && map2.get(obj)!=null) {
                map2.put(obj, ((Integer) ZeusTransformUtils.preCheckCast(map2.get(obj), Integer.class, "com.bytedance.minigame.transfer.plugin"))+1);
            } else {
                map2.put(obj,1);
            }
        }

        // Different numbers of distinct elements already prove the arrays differ; with the same
        // number the counts decide, e.g. [1,1,2] gives {1:2, 2:1} and [1,2,2] gives {1:1, 2:2},
        // which fail at element 1.
        if(map.size()!=map2.size()) return false;

        for(Map.Entry<Object,Integer> entry : map.entrySet()) {
            ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
            // A key absent from the second map yields null here, and num2.equals(null) is false,
            // so that element makes the arrays unequal.
            Integer num1 = (Integer) ZeusTransformUtils.preCheckCast(map2.get(equalKey(map2, entry.getKey(), name)), Integer.class, "com.bytedance.minigame.transfer.plugin");
            Integer num2 = (Integer) ZeusTransformUtils.preCheckCast(entry.getValue(), Integer.class, "com.bytedance.minigame.transfer.plugin");
            if(!num2.equals(num1)) return false;
        }

        return true;
    }

    /**
     * Returns the key of map that equals obj by value when obj is a JSONObject or JSONArray,
     * otherwise obj itself.
     */
    private static Object equalKey(Map<Object, Integer> map, Object obj, String name) {
        // Scalars rely on the HashMap's own lookup; JSONObject and JSONArray are instead matched
        // by a linear scan with valueEquals, so two separately built but equal values count as the
        // same element.
        if (!ZeusTransformUtils.instanceOf(obj, JSONObject.class) && !ZeusTransformUtils.instanceOf(obj, JSONArray.class)) {
            return obj;
        }
        for (Object key : map.keySet()) {
            try {
                // The class check keeps an object from being compared with an array key, since
                // valueEquals would cast the second value to the first value's type.
                if (key.getClass() == obj.getClass() && valueEquals(key, obj, name)) return key;
            } catch (JSONException e) {
                // a key missing from one object means the two differ
            }
        }
        return obj;
    }

    private static boolean stringEquals(String s1, String s2, String name) {
        return bothNullOrNonNull(s1, s2, name) && s1.equals(s2);
    }

    public static boolean checkValueTypes(JSONObject object, Class<?>[] valueTypes, Class<?>[] arrayValueTypes) throws JSONException {
        // A null object fails the check instead of passing vacuously; an empty object passes.
        if (object == null) return false;

        boolean returnV = true;
        for (Iterator<String> iterator = object.keys(); iterator.hasNext(); ) {
            String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
            Object value = object.get(key);
            if (value == null) {
                returnV = false;
                break;
            }
            // Array elements are checked against arrayValueTypes and other values against
            // valueTypes, and a null type array skips its check. Matching is by exact class, so a
            // subclass of a listed type is rejected.
            if (ZeusTransformUtils.instanceOf(value, JSONArray.class)) {
                JSONArray arr = (JSONArray) ZeusTransformUtils.preCheckCast(value, JSONArray.class, "com.bytedance.minigame.transfer.plugin");
                for (int index = 0; index < arr.length(); index++) {
                    Object obj = arr.get(index);
                    // Returns directly here, while the other failure paths set returnV and break,
                    // with the same result.
                    if (arrayValueTypes != null && !containsSameInstance(arrayValueTypes, obj.getClass())) {
                        return false;
                    }
                }
            } else {
                if (valueTypes != null && !containsSameInstance(valueTypes, value.getClass())) {
                    returnV = false;
                    break;
                }
            }
        }

        return returnV;
    }

    /**
     * Compares with ==, which for Class objects means the very same class.
     */
    private static <T> boolean containsSameInstance(T[] typeArr, T instance) {
        for (T t : typeArr ) {
            if (t == instance) return true;
        }

        return false;
    }

    public static JSONObject mergeJson(JSONObject src, JSONObject dest) {
        // With a null src, dest comes back untouched; otherwise dest is changed in place, and src
        // values overwrite existing keys of the same name.
        if (src == null) return dest;

        Iterator<String> iterator = src.keys();
        try {
            while (iterator.hasNext()) {
                String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                dest.put(key, src.opt(key));
            }
        } catch (JSONException e) {
            // A put failure is logged and ends the copy, leaving dest holding only the keys copied
            // before it.
            DefaultLogger.newLogger().logWithTags(Collections.singletonList("JsonUtils"), "Merge json interrupted.", e);
        }
        return dest;
    }

    public static boolean isEmptyArray(JSONArray jsonArray) {
        return jsonArray == null || jsonArray.length() == 0;
    }

    /**
     * 判断一个json包含所有的key
     */
    public static boolean hasAllKeys(JSONObject json, Set<String> keys) {
        boolean hasAll = true;
        // The first missing key stops the scan; an empty key set yields true.
        for (Object item : (Set<?>) ZeusTransformUtils.wrapperContextForParams(keys, Set.class, "com.bytedance.minigame.transfer.plugin")) {
            String key = (String) ZeusTransformUtils.preCheckCast(item, String.class, "com.bytedance.minigame.transfer.plugin");
            if (!json.has(key)) {
                hasAll = false;
                break;
            }
        }
        return hasAll;
    }

    /**
     * 判断是否JsonObject或者JsonArray
     */
    public static boolean isJsonObjectOrArray(String jsonStr) {
        if (StringUtils.isEmpty(jsonStr)) return false;
        // Only the first and last characters are checked, not the content, so "{a}" returns true.
        return (jsonStr.startsWith("{") && jsonStr.endsWith("}"))
                || (jsonStr.startsWith("[") && jsonStr.endsWith("]"));
    }

    private static boolean bothNullOrNonNull(Object object, Object object2,String name) {
        // True for two nulls or two non-nulls; the name argument does not affect the result.
        return (object == null && object2 == null) || (object != null && object2 != null);
    }
}
