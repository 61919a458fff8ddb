package com.bytedance.applog.priority.original

import org.json.JSONArray
import org.json.JSONObject

/**
 * 生命周期结束事件
 */
data class AppSessionTerminate(
    val sessionId: String,
    var duration: Long,
    val pageNames: JSONArray,
    val extraParams: JSONObject,
)
