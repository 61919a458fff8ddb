/*
 * Recursive conversion to org.json: toJson walks the map, and toJsonValue converts each value,
 * descending into maps, collections and arrays.
 */
package com.bytedance.ies.xbridge.logging

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.toObjectMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns bridge params (plain maps and lists, or an [XBridgeMap]) into JSON.
 */
object ParamsConverter {
    @JvmStatic
    fun toJson(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((key, value) in map) json.put(key, toJsonValue(value))
        return json
    }

    @JvmStatic
    fun toJson(map: XBridgeMap): JSONObject = toJson(map.toObjectMap())

    /**
     * null becomes JSONObject.NULL so the key stays in the JSON. Map keys of any type become
     * strings through toString, and any other value is put as it is.
     */
    internal fun toJsonValue(value: Any?): Any? = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> toJson(value.entries.associate { it.key.toString() to it.value })
        is Collection<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
        is Array<*> -> JSONArray().apply { value.forEach { put(toJsonValue(it)) } }
        else -> value
    }
}
