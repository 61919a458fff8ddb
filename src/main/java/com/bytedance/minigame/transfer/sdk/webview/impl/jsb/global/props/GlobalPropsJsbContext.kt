/*
 * Adapts a JsbWebViewHolder into a JsbHost for handlers that generate global props. It delegates
 * url, webView and activity to a private JsbContext built over the same holder with an empty "{}"
 * request.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.props

import android.app.Activity
import android.webkit.WebView

import com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler.JsbHost
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbContext
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbDataRequest
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbWebViewHolder

class GlobalPropsJsbContext(private val jsbWebView: JsbWebViewHolder): JsbHost {
    private val jsbContext = JsbContext(jsbWebView, JsbDataRequest.fromMessage("{}"))

    fun getJsbWebView(): JsbWebViewHolder {
        return jsbWebView
    }

    override val url: String get() {
        // A null url is exposed as the empty string.
        return jsbContext.url ?: ""
    }

    override val webView: WebView? get() {
        return jsbContext.webView
    }

    override val activity: Activity? get() {
        return jsbContext.activity
    }
}
