/*
 * Wraps one JS bridge call: it pairs the holder of the WebView with the parsed request, answers
 * the page through NativeCallJsManager and reports every result code other than 1 to
 * WebViewMonitor. Every typed callback funnels into callbackError with a fixed code, and
 * callbackSuccess uses code 1, so it takes the same path but is not reported. Requests whose
 * messageType is "event" never get a reply, and the call is only logged. The activity lookup tries
 * the WebView's context, then its ContextWrapper chain, then the contexts of its parent views.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.impl.WebViewMonitor
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.nativecall.NativeCallJsManager
import android.webkit.WebView
import org.json.JSONObject

class JsbContext(
    val webViewField: JsbWebViewHolder,
    val dataRequest: JsbDataRequest,
) : JsbHandler {
    companion object {
        private const val TAG = "JsbContext"
    }

    /**
     * Read on each access, so it follows whatever WebView the holder has at that moment, and is
     * null when the holder has none.
     */
    override val url: String? get() {
        return webViewField.webView?.url
    }

    override val webView: WebView? get() {
        return webViewField.webView
    }

    /**
     * Returns null when there is no WebView or when none of the three lookups finds an Activity.
     */
    override val activity: Activity? get() {
        // 按照Context查找
        (webView?.context as? Activity)?.let {
            return it
        }
        findActivity(webView?.context)?.let {
            return it
        }

        // 按照WebView一致向上查找
        var rootParentView = webView?.parent
        while (rootParentView != null) {
            if ((rootParentView as? View)?.context is Activity) break

            rootParentView = rootParentView.parent
        }

        // 按照最后一个View查找
        return findActivity((rootParentView as? View)?.context)
    }

    /**
     * 查找Activity
     */
    private fun findActivity(context: Context?): Activity? {
        var context = context
        // Unwraps nested ContextWrapper layers through baseContext and stops with null at the
        // first base context that is not a wrapper.
        while (context != null && context is ContextWrapper) {
            if (android.app.Activity::class.java.isInstance(context)) return android.app.Activity::class.java.cast(
                context
            )
            context = context.baseContext
        }
        return null
    }

    override val jsbName: String get() {
        return dataRequest.func
    }

    override fun callbackSuccess(data: JSONObject) {
        // Code 1 is the success code here: reportError skips it, so successes reach the page but
        // are never reported as errors.
        callbackError(1, "success", data)
    }

    override fun callbackUnauthorizedError(message: String, data: JSONObject) {
        // Each error kind has its own fixed code (-1, -2, -3, -1001, 0), and a blank message is
        // swapped for a default text, here a fixed string and in others a hint from GlobalConfig.
        callbackError(-1, message.ifBlank { "JSB 没有权限" }, data)
    }

    override fun callbackNoHandlerError(message: String, data: JSONObject) {
        callbackError(
            -2,
            message.ifBlank { GlobalConfig.getInstance().getUnknownErrorHint() },
            data
        )
    }

    override fun callbackParamsError(message: String, data: JSONObject) {
        callbackError(-3, message.ifBlank { "参数错误" }, data)
    }

    override fun callbackNetworkError(message: String, data: JSONObject) {
        callbackError(
            -1001,
            message.ifBlank { GlobalConfig.getInstance().getNetworkErrorHint() },
            data
        )
    }

    override fun callbackCommonError(message: String, data: JSONObject) {
        callbackError(
            0,
            message.ifBlank { GlobalConfig.getInstance().getUnknownErrorHint() },
            data
        )
    }

    override fun callbackError(code: Int, message: String, data: JSONObject) {
        // Events expect no answer, so the response and the error report are both dropped.
        if (dataRequest.messageType == "event") {
            SdkLogger.d(TAG, "event can not callback: $code, $message")
            return
        }
        reportError(code, message)
        val response = JsbResponse.createErrorResponse(dataRequest, code, message, data)
        NativeCallJsManager.sendToJs(webViewField.webView, response)
    }

    override fun callbackData(data: JSONObject) {
        if (dataRequest.messageType == "event") {
            SdkLogger.d(TAG, "event can not callback: $data")
            return
        }
        // Code and message come from the payload itself and default to 1 and empty, so a payload
        // without "code" counts as success and is not reported; {"code":-3,"msg":"x"} is reported
        // with -3 and x.
        val code = data.optInt("code", 1)
        val message = data.optString("msg", "")
        reportError(code, message)
        val response = JsbResponse.createCallback(dataRequest, data)
        NativeCallJsManager.sendToJs(webViewField.webView, response)
    }

    /**
     * 上报错误
     */
    private fun reportError(code: Int, message: String) {
        // Any code other than 1, including 0, is sent to the monitor together with the request.
        if (code != 1) {
            WebViewMonitor.reportJsbInvokeError(
                dataRequest,
                code,
                message
            )
        }
    }
}
