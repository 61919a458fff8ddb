package com.bytedance.applog.priority.original

import org.json.JSONObject

/**
 *  前后台切换时的事件
 */
data class AppSessionLaunch(
    val sessionId: String,
    // isForeground = true 代表前台，
    // isForeground = false 代表后台
    var isForeground: Boolean,
    val extraParams: JSONObject?,
    val timestamp: Long
)
