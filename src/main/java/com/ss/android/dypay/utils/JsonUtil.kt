/*
 * Wraps org.json conversions so bad input yields an empty JSONObject or a partial map instead of
 * an exception, and forwards two animation calls to ActivityAnimator. putSafely is the write path
 * EventTracker uses for every event field.
 */
package com.ss.android.dypay.utils

import android.app.Activity
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * JSON处理工具类
 */
object JsonUtil {
    
    /**
     * 应用进入动画
     */
    fun applyAddInAnimation(activity: Activity?) {
        // Pure delegation; all behaviour, including the no-op for null, comes from
        // ActivityAnimator.
        val mActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        ActivityAnimator.applyAddInAnimation(mActivity)
    }

    /**
     * 应用淡入动画
     */
    fun applyFadeAnimation(activity: Activity?) {
        val mActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        ActivityAnimator.applyFadeAnimation(mActivity)
    }

    /**
     * Map转JSONObject
     */
    fun mapToJson(map: Map<*, *>): JSONObject {
        val mMap = ZeusTransformUtils.wrapperContextForParams(map, Map::class.java, "com.bytedance.minigame.transfer.plugin") as Map<*, *>
        return try {
            // The map constructor throws on a null key, and then the result is an empty object
            // rather than the valid entries.
            JSONObject(mMap)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * String转JSONObject
     */
    fun stringToJson(string: String): JSONObject {
        return try {
            // Invalid text such as "abc" gives an empty object.
            JSONObject(string)
        } catch (e: Exception) {
            JSONObject()
        }
    }

    /**
     * 安全的putJSONObject
     */
    fun putSafely(json: JSONObject, key: String?, value: Any?) {
        // A null key is skipped. put rejects values such as Double.NaN, which is only logged and
        // leaves the object unchanged, and a null value removes an existing key.
        key?.let {
            try {
                json.put(it, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * JSONObject转Map
     */
    fun jsonToMap(json: JSONObject): Map<String, String> {
        // LinkedHashMap keeps the JSON key iteration order.
        val map: MutableMap<String, String> = ZeusTransformUtils.preCheckCast(LinkedHashMap<String, String>(), Map::class.java, "com.bytedance.minigame.transfer.plugin") as MutableMap<String, String>
        try {
            val keys = json.keys()
            while (keys.hasNext()) {
                val key = ZeusTransformUtils.preCheckCast(keys.next(), String::class.java, "com.bytedance.minigame.transfer.plugin") as String
                // optString turns numbers, nested objects and arrays into their string form, e.g.
                // 5 becomes "5".
                val value = json.optString(key)
                map[key] = value
            }
        } catch (e: Exception) {
        }
        return map
    }
}
