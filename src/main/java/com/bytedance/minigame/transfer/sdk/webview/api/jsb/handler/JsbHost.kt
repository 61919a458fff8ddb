/*
 * Supplies page context to handlers: activity and webView may be null, url never.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler

import android.app.Activity
import android.webkit.WebView

interface JsbHost {

    val activity: Activity?

    val webView: WebView?

    val url: String
}
