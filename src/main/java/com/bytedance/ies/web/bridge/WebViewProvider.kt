/*
 * Interface a bridge method asks for the calling page's web view; the answer may be null.
 */
package com.bytedance.ies.web.bridge

import android.webkit.WebView

/**
 * Hands a bridge method the web view of the page that called it.
 */
interface WebViewProvider {
    fun getWebView(): WebView?
}
