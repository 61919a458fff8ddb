/*
 * Exposes an object named JS2NativeBridge to page JavaScript. Its _invokeMethod receives string
 * messages from JS and moves to the UI thread. There it parses each message into a JsbDataRequest
 * and hands it to JsCallNativeManager. A failure is logged and reported with code -9999.
 * injectInterface installs at most one module per WebView, and a weakly keyed map tracks which
 * views already have one.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.webview.impl.WebViewMonitor
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbDataRequest
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbWebViewHolder
import java.util.WeakHashMap

class JavascriptInterfaceModule(val webView: JsbWebViewHolder) {
    @JavascriptInterface
    fun _invokeMethod(message: String?) {
        SdkLogger.d(TAG, "_invokeMethod: $message")
        // Null, empty or whitespace-only messages are dropped before any parsing.
        if (message == null || message.isBlank()) {
            return
        }
        MainThreadHelper.postOnUiThread {
            // Parsing happens before the try, so the catch below covers only onJsCall.
            val dataRequest = JsbDataRequest.fromMessage(message)
            try {
                JsCallNativeManager.onJsCall(webView, dataRequest)
            } catch (e: Throwable) {
                SdkLogger.w(TAG, "js call native error", e)
                WebViewMonitor.reportJsbInvokeError(
                    dataRequest,
                    -9999,
                    e.message ?: "js call native error",
                    e
                )
            }
        }
    }

    companion object {
        private const val TAG = "JavascriptInterfaceModule"
        private const val JS_TO_NATIVE_NAME = "JS2NativeBridge"
        /**
         * The map is read and written only inside runOnUiThread blocks. Its weak keys let a
         * collected WebView's entry disappear.
         */
        private val jsInterfaceMap = WeakHashMap<WebView, JavascriptInterfaceModule>()

        @SuppressLint("JavascriptInterface")
        fun injectInterface(webView: WebView) {
            MainThreadHelper.runOnUiThread {
                // This check stops the bridge from being added to the same view a second time.
                var injectInterface = jsInterfaceMap[webView]
                if (injectInterface == null) {
                    try {
                        injectInterface = JavascriptInterfaceModule(JsbWebViewHolder.getOrCreate(webView))
                        webView.addJavascriptInterface(injectInterface, JS_TO_NATIVE_NAME)
                        // The view is recorded only after addJavascriptInterface returns. If that
                        // call throws, nothing is stored and a later call tries again.
                        jsInterfaceMap[webView] = injectInterface
                    } catch (e: Throwable) {
                        SdkLogger.w(
                            TAG,
                            "addJavascriptInterface error! jsb is not available!",
                            e
                        )
                    }
                }
            }
        }
    }
}
