package com.bytedance.sdk.xbridge.cn.converter

import com.bytedance.sdk.xbridge.cn.utils.JsonUtils
import org.json.JSONObject

/**
 * A legacy params model reads the page's params itself: they go to it as a plain map.
 */
object LegacyParamConverter {
    fun convert(params: JSONObject, model: Class<*>): Map<String, Any?> = JsonUtils.toMap(params)
}
