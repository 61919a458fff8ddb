/*
 * Declares one hook with the same shape as WebViewClient.shouldInterceptRequest, but with nullable
 * WebView and request arguments.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.intercept

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * WebView资源请求拦截
 */
interface WebResourceInterceptor {

    fun shouldInterceptRequest(webview: WebView?, request: WebResourceRequest?): WebResourceResponse?

}
