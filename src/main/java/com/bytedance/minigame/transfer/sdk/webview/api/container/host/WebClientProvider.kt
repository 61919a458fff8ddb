/*
 * Declares the web view callbacks that a host passes to its owner, plus an adapter that delegates
 * them. The interface's members default to doing nothing or to pass-through results.
 * WebClientAdapter forwards each call to an optional inner provider and falls back to those same
 * defaults when there is none. A subclass can override one event and call super to keep forwarding
 * it.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.container.host

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.WebViewLifecycle

/**
 * Receives the events of a web view that a container or a caller's view group holds. Every
 * member has a default, so callers override only what they need.
 */
interface WebClientProvider {

    fun onWebViewCreated(activity: Activity, webView: WebView, url: String, controller: WebViewLifecycle) {}

    fun onWebViewDestroyed(activity: Activity, webView: WebView, url: String) {}

    /** The url to load instead of url; null keeps url. */
    fun rewriteUrl(webView: WebView, url: String): String? = url

    /**
     * Returning false lets the web view load the request itself.
     */
    fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean = false

    fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {}

    fun onPageFinished(webView: WebView, url: String) {}

    fun onReceivedTitle(webView: WebView, title: String) {}

    fun onProgressChanged(webView: WebView, newProgress: Int) {}

    /** Hands every event on to provider, when there is one. */
    open class WebClientAdapter(private val provider: WebClientProvider? = null) : WebClientProvider {

        /**
         * Each forwarder below calls the provider's method, which is either the provider's
         * override or the interface default.
         */
        override fun onWebViewCreated(activity: Activity, webView: WebView, url: String, controller: WebViewLifecycle) {
            provider?.onWebViewCreated(activity, webView, url, controller)
        }

        override fun onWebViewDestroyed(activity: Activity, webView: WebView, url: String) {
            provider?.onWebViewDestroyed(activity, webView, url)
        }

        /**
         * With no provider, the url comes back unchanged, matching the interface default. A null
         * from the provider is passed through as it is.
         */
        override fun rewriteUrl(webView: WebView, url: String): String? =
            if (provider != null) provider.rewriteUrl(webView, url) else url

        /**
         * The load is taken over only when a provider returns true. With no provider, false leaves
         * the load to the web view.
         */
        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean =
            provider?.shouldOverrideUrlLoading(webView, request) ?: false

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            provider?.onPageStarted(webView, url, favicon)
        }

        override fun onPageFinished(webView: WebView, url: String) {
            provider?.onPageFinished(webView, url)
        }

        override fun onReceivedTitle(webView: WebView, title: String) {
            provider?.onReceivedTitle(webView, title)
        }

        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            provider?.onProgressChanged(webView, newProgress)
        }
    }
}
