/*
 * Keeps one shared Gson instance for turning objects into JSON text and parsing JSON text back
 * into a given class.
 */
package com.bytedance.ies.xbridge.base.runtime.support

import com.google.gson.Gson

object JsonUtil {
    val gson: Gson = Gson()
    fun toJson(obj: Any): String = gson.toJson(obj)
    fun <T> fromJson(json: String, typeClass: Class<T>): T = gson.fromJson(json, typeClass)
}
