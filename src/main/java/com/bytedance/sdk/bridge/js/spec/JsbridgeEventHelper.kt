/*
 * Wraps the WebView as a host, asks JsBridgeLifecycleManager whether the page's current url may
 * receive the named event, and if so posts an event message through JsBridgeDelegate.sendToPage.
 */
package com.bytedance.sdk.bridge.js.spec

import android.webkit.WebView
import com.bytedance.sdk.bridge.js.JsBridgeLifecycleManager
import com.bytedance.sdk.bridge.js.handler.JsBridgeDelegate
import org.json.JSONObject

/** Sends native events to a page, if the page's url may receive them. */
object JsbridgeEventHelper {
    fun sendEvent(eventName: String, params: JSONObject?, webView: WebView?) {
        if (webView == null) return
        val host = JsBridgeDelegate.wrapWebView(webView)
        if (!JsBridgeLifecycleManager.mayReceiveEvent(eventName, host.getUrl())) return
        // Null params become {}, so the page always gets an object.
        val message = JSONObject().put("__msg_type", "event").put("__event_id", eventName)
            .put("__params", params ?: JSONObject())
        JsBridgeDelegate.sendToPage(host, message)
    }
}
