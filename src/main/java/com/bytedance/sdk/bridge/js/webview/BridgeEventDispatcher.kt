/*
 * Passes WebView callbacks on to the listeners in BridgeListenerRegistry and does nothing while
 * the registry is disabled.
 */
package com.bytedance.sdk.bridge.js.webview

import android.graphics.Bitmap
import android.webkit.WebView

object BridgeEventDispatcher {

    fun dispatchShouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (!BridgeListenerRegistry.enabled) {
            return false
        }
        // Listeners are asked in list order; the first that returns true ends the loop, so later
        // listeners never see that URL.
        BridgeListenerRegistry.listeners.forEach {
            if (it.shouldOverrideUrlLoading(view, url)) {
                return true
            }
        }
        return false
    }

    fun dispatchPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (BridgeListenerRegistry.enabled) {
            BridgeListenerRegistry.listeners.forEach {
                it.onPageStarted(view, url, favicon)
            }
        }
    }
}
