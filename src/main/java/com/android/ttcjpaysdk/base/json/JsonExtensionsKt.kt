package com.android.ttcjpaysdk.base.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * 安全地向 JSONObject 中添加键值对，避免出现异常
 * @param key 要添加的键
 * @param value 要添加的值
 */
fun JSONObject.putSafely(key: String?, value: Any?) {
    // A null key is dropped silently. Put errors such as NaN values are printed, not thrown.
    if (key == null) return
    try {
        put(key, value)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Any parse error yields an empty object, so callers cannot tell bad input from an empty object.
 */
fun parseJsonSafely(jsonStr: String): JSONObject {
    return try {

        JSONObject(jsonStr)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun Map<*, *>.mapToJson(): JSONObject {
    return try {
        JSONObject(this)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun String?.parseJsonOrEmpty(): JSONObject {
    return try {
        // A null or malformed string yields an empty object.
        JSONObject(this)
    } catch (e: Exception) {
        JSONObject()
    }
}

fun JSONObject.toStringMap(): Map<String, String> {
    val map = mutableMapOf<String, String>()
    try {
        val keys = this.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // If an exception stops the loop, the keys copied so far are still returned.
            map[key] = this.optString(key)
        }
    } catch (e: Exception) {
    }
    return map
}

//扩展函数
fun <T> List<T>?.listToJsonArray(): JSONArray {
    if (this == null) return JSONArray()
    val jsonArray = JSONArray()
    try {
        // 安全地遍历 List 并添加到 JSONArray
        for (i in 0 until this.size) {
            jsonArray.put(this[i])  // 直接使用泛型 T 类型的元素
        }
    } catch (e: Exception) {
        // Any failure returns an empty array instead of a partial one.
        return  JSONArray()  // 如果出错，返回空的 JSONArray
    }

    return jsonArray
}

/** Adds each item of the array, as a string, to the given list. */
fun JSONArray.toStringList(list: MutableList<String>) {
    for (i in 0 until length()) {
        list.add(optString(i))
    }
}
