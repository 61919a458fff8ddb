/*
 * Passes a page's analytics event to the EventTracker service. The name comes from "eventName",
 * with the lambda reading "event" as the fallback for getNonBlankOr. Params default to an empty
 * object.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes

import org.json.JSONObject

class ReportAppLogJsb : JsbTypes {
    @JsbMethod(name = "x.reportAppLog")
    fun reportAppLog(jsbContext: JsbHandler, data: JSONObject) {
        val eventName = SafeJsonUtils.getNonBlankOr(data.optString("eventName", "")) {
            data.optString("event", "")
        }
        val params = data.optJSONObject("params") ?: JSONObject()

        // A blank name skips tracking, yet the call still reports success.
        if (eventName.isNotBlank()) {
            // When no EventTracker service is registered, the event is dropped silently.
            ServiceLocator.getService(EventTracker::class.java)
                ?.onEventWithJson(eventName, params)
        }
        jsbContext.callbackSuccess()
    }
}
