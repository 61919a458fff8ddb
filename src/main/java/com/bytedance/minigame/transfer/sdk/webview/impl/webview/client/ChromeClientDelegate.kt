/*
 * Forwards page-title and load-progress callbacks to the WebClientProvider, after the superclass
 * has handled each one. Events with a null view are not forwarded, and a null title reaches the
 * provider as an empty string.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client

import android.webkit.WebView
import com.just.agentweb.bd
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider

class ChromeClientDelegate(private val handler: WebClientProvider) : bd() {

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        if (view != null) {
            handler.onReceivedTitle(view, title.orEmpty())
        }
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        if (view != null) {
            handler.onProgressChanged(view, newProgress)
        }
    }
}
