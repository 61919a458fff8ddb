package com.bytedance.ies.xbridge.utils

import com.bytedance.ies.xbridge.logging.ParamsConverter
import org.json.JSONArray
import org.json.JSONObject

/**
 * A plain map of an IDL value as JSON, nested maps and lists too.
 */
fun Map<String, Any?>.toJSONObject(): JSONObject = ParamsConverter.toJson(this)

/**
 * A plain list of an IDL value as JSON, nested maps and lists too.
 */
fun List<Any?>.toJSONArray(): JSONArray = ParamsConverter.toJsonValue(this) as JSONArray
