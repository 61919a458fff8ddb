/*
 * Carries one page call through its handler and sends the handler's answer back to the page as a
 * callback message built by JsBridgeDelegate.callbackMessage.
 */
package com.bytedance.sdk.bridge.js.spec

import android.app.Activity
import android.webkit.WebView
import com.bytedance.sdk.bridge.js.handler.JsBridgeDelegate
import com.bytedance.sdk.bridge.js.host.BridgeWebInterface
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

/**
 * One call from a page: the page's host, the url it had when it called, and the callback id its
 * answer goes back under. An answer is sent once; later ones are dropped.
 */
class JsCallContext(
    private val host: BridgeWebInterface,
    val callbackId: String?,
    val func: String,
    private val url: String?
) : BridgeContext {
    /**
     * Volatile so that an answer given on one thread is seen by sendResult on another.
     */
    @Volatile
    private var answered = false

    /** The url of the page that made the call. */
    fun resolveUrl(): String? = url

    override fun sendResult(result: BridgeResult) {
        if (answered) return
        answered = true
        // A call without a callback id is still marked answered, but nothing is sent, because the
        // page has no callback to match an answer to.
        if (callbackId.isNullOrEmpty()) return
        JsBridgeDelegate.sendToPage(host, JsBridgeDelegate.callbackMessage(callbackId, result))
    }

    override fun getActivity(): Activity? = host.activity

    /**
     * Null for any host other than JsBridgeDelegate's WebView wrapper.
     */
    override fun getWebView(): WebView? = (host as? JsBridgeDelegate.WebViewHost)?.webView

    override fun getJsBridgeHost(): BridgeWebInterface = host
}
