/*
 * Routes messages sent from a WebView's script to native handlers, after first checking that the
 * page URL may use the bridge. Two delegate tables are kept, one for "call" messages and one for
 * "event" messages. Each lookup tries the handler bound to the given WebView first, then the one
 * from getHandler. A call runs at most one handler and answers with an error when none exists. An
 * event runs every handler found and sends no error. The two has*Handler checks repeat this lookup
 * without dispatching.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.webview.impl.settings.WebViewSettings
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbWebViewHolder
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbContext
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbDataRequest

object JsCallNativeManager {

    private const val TAG = "JsCallNativeManager"

    val callHandlers = JsCallNativeDelegate("call")

    val eventHandlers = JsCallNativeDelegate("event")

    fun onJsCall(webView: JsbWebViewHolder, dataReqeust: JsbDataRequest) {

        val url = webView.webView?.url

        // A rejected page gets an unauthorized callback and the message type is never looked at.
        if (!WebViewSettings.isJsbAllowed(url)) {
            SdkLogger.d(TAG, "JsCallNativeManager.onJsCall url is not safe: ${dataReqeust.func} $url")
            JsbContext(webView, dataReqeust).callbackUnauthorizedError()
            return
        }

        if ("call" == dataReqeust.messageType) {
            val context = JsbContext(webView, dataReqeust)
            // The view-bound handler wins over the getHandler one; the early return keeps the
            // second from also running.
            val handler = callHandlers.getViewHandler(webView.webView, dataReqeust.func)
            if (null != handler) {
                handler.dispatch(context, dataReqeust.params)
                return
            }

            val jsHandler = callHandlers.getHandler(dataReqeust.func)
            if (null != jsHandler) {
                jsHandler.dispatch(context, dataReqeust.params)
                return
            }

            // Reached only when both lookups come back empty.
            context.callbackNoHandlerError()
        } else if ("event" == dataReqeust.messageType) {
            // Unlike calls, there is no return here, so both a view-bound and a getHandler handler
            // can run, each with its own JsbContext.
            val handler = eventHandlers.getViewHandler(webView.webView, dataReqeust.func)
            if (null != handler) {
                handler.dispatch(JsbContext(webView, dataReqeust), dataReqeust.params)
            }

            val jsHandler = eventHandlers.getHandler(dataReqeust.func)
            if (null != jsHandler) {
                jsHandler.dispatch(JsbContext(webView, dataReqeust), dataReqeust.params)
            }
        } else {
            // Unknown types are only logged, so the script gets no callback.
            SdkLogger.d(
                TAG,
                "JsCallNativeManager.onJsCall can not handler message type: ${dataReqeust.messageType}"
            )
        }
    }

    /**
     * Null or blank names short-circuit to false; the URL permission check from onJsCall is not
     * applied here.
     */
    fun hasCallHandler(view: WebView?, api: String?): Boolean {
        if (api.isNullOrBlank()) {
            return false
        }
        return !(callHandlers.getViewHandler(view, api) == null
                && callHandlers.getHandler(api) == null)
    }

    fun hasEventHandler(view: WebView?, api: String?): Boolean {
        if (api.isNullOrBlank()) {
            return false
        }
        return !(eventHandlers.getViewHandler(view, api) == null
                && eventHandlers.getHandler(api) == null)
    }
}
