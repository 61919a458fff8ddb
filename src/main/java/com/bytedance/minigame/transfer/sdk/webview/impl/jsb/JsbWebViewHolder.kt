/*
 * Keeps one holder per WebView in a weakly keyed map, and each holder reaches its view only
 * through a weak reference, so neither the cache nor the holder keeps a view alive.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb

import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.WeakHashMap

class JsbWebViewHolder private constructor(webView: WebView) {
    private val webViewRef: WeakReference<WebView> = WeakReference(webView)

    val webView: WebView?
        get() = webViewRef.get()

    companion object {

        // Weakly keyed, so a cached holder does not keep its WebView alive.
        private val instances = WeakHashMap<WebView, JsbWebViewHolder>()

        // Synchronized because WeakHashMap is not thread-safe, so concurrent calls for one view
        // share a single holder.
        @Synchronized
        fun getOrCreate(webView: WebView): JsbWebViewHolder {
            var jsbWebViewHolder: JsbWebViewHolder? = instances[webView]

            // A holder whose reference has been cleared is replaced, not returned.
            if (jsbWebViewHolder == null || jsbWebViewHolder.webView == null) {
                jsbWebViewHolder = JsbWebViewHolder(webView)
                instances[webView] = jsbWebViewHolder
            }

            return jsbWebViewHolder
        }
    }
}
