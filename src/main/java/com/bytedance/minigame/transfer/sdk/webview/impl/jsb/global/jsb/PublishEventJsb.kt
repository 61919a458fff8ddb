/*
 * Forwards a named event from page JavaScript to registered native event handlers. It first
 * resolves a webview holder from the caller's context. It then builds an inner context whose
 * request message carries the event message type. The handler registered for the caller's webview
 * runs first, then the global handler for the same name, both with the same params, and finally
 * success is reported. If no holder can be resolved, it reports an error and dispatches nothing.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbContext
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbDataRequest
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbWebViewHolder
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeManager

import org.json.JSONObject

class PublishEventJsb : JsbTypes {
    @JsbMethod(name = "x.publishEvent")
    fun publishEvent(jsbContext: JsbHandler, data: JSONObject) {
        // A missing eventName becomes the empty string and is still used for both lookups.
        val eventName = data.optString("eventName", "")
        val params = data.optJSONObject("params") ?: JSONObject()

        // Prefers the holder already owned by a JsbContext; any other handler's raw webView is
        // wrapped through getOrCreate instead.
        val webView = (jsbContext as? JsbContext)?.webViewField
            ?: jsbContext.webView?.let { JsbWebViewHolder.getOrCreate(it) }
        if (webView == null) {
            jsbContext.callbackCommonError("webview is null")
            return
        }

        val request = JsbDataRequest.fromMessage(
            JsonObjectBuilder(EventTypeInitializer).toString()
        )
        val innerJsbContext = JsbContext(webView, request)

        // The view lookup uses the caller's raw webView, not the resolved holder.
        val viewEventHandler = JsCallNativeManager.eventHandlers
            .getViewHandler(jsbContext.webView, eventName)
        viewEventHandler?.dispatch(innerJsbContext, params)

        val globalHandler = JsCallNativeManager.eventHandlers
            .getHandler(eventName)
        globalHandler?.dispatch(innerJsbContext, params)

        // Reported even when neither lookup found a handler.
        jsbContext.callbackSuccess()
    }

    /**
     * Supplies the builder body for the inner request, marking its __msg_type as "event".
     */
    private object EventTypeInitializer : Function1<JsonObjectBuilder, Unit> {
        override fun invoke(p1: JsonObjectBuilder) {
            p1.putValue("__msg_type", "event")
        }
    }
}
