package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.props

import android.app.Activity
import android.webkit.WebView

import com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler.JsbHost
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbContext
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbDataRequest
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbWebViewHolder

/**
 * Gives props handlers a host whose URL, WebView and Activity come from a JsbContext over an empty
 * "{}" request.
 */
class GlobalPropsJsbContext(private val webView: JsbWebViewHolder): JsbHost {
    private val jsbContext = JsbContext(webView, JsbDataRequest.FACTORY.fromMessage("{}"))

    /**
     * Exposes the holder itself, beyond what JsbHost provides.
     */
    fun getJsbWebView(): JsbWebViewHolder {
        return webView
    }

    override fun getUrl(): String? {
        return jsbContext.url
    }

    override fun getWebView(): WebView? {
        return jsbContext.webView
    }

    override fun getActivity(): Activity? {
        return jsbContext.activity
    }
}
