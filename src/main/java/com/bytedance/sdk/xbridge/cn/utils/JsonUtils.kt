package com.bytedance.sdk.xbridge.cn.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * JSON to plain lists and maps, nested ones too; JSON null becomes null.
 */
object JsonUtils {

    @JvmStatic
    fun toMap(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { plain(json.opt(it)) }

    @JvmStatic
    fun toList(json: JSONArray): List<Any?> = json.mapJsonArray { plain(it) }

    private fun plain(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> toList(value)
        JSONObject.NULL -> null
        else -> value
    }
}

fun <R> JSONArray.mapJsonArray(transform: (Any?) -> R): List<R> = (0 until length()).map { transform(opt(it)) }
