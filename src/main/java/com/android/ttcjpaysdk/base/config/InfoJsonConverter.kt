/*
 * Converts objects to JSONObject and back by going through Gson's text form; any failure gives
 * null.
 */
package com.android.ttcjpaysdk.base.config

import com.google.gson.Gson
import org.json.JSONObject

/**
 * Turns the kit's data classes (their fields, by name) into JSON objects and back.
 */
object InfoJsonConverter {
    private val gson = Gson()

    @JvmStatic
    fun toJson(info: Any?): JSONObject? {
        if (info == null) return null
        return try {
            // Gives null when Gson's output is not a JSON object, for example for a String or a
            // number, because JSONObject accepts only object text.
            JSONObject(gson.toJson(info))
        } catch (e: Exception) {
            null
        }
    }

    /** Null for a null object or one that does not fit the class. */
    @JvmStatic
    fun <T> fromJson(json: JSONObject?, clazz: Class<T>): T? {
        if (json == null) return null
        return try {
            gson.fromJson(json.toString(), clazz)
        } catch (e: Exception) {
            null
        }
    }
}
