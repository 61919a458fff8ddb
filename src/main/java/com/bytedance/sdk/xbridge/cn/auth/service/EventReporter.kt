package com.bytedance.sdk.xbridge.cn.auth.service

import org.json.JSONObject

/**
 * Receives an event name together with its JSON payload for reporting.
 */
interface EventReporter{
    /**
     * Report event
     * @param eventName
     * @param obj
     */
    fun report(eventName: String,obj: JSONObject): Unit
}
