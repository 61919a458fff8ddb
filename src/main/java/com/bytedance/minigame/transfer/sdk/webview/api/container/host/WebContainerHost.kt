package com.bytedance.minigame.transfer.sdk.webview.api.container.host

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.ClosableWebView

/**
 * The opener's view of a web container that WebViewManager.showWebView starts: its web view's
 * events, the controller that closes it, its exit, and an error when it cannot open. Every
 * member has a default, so callers override only what they need.
 */
interface WebContainerHost {

    fun onError(code: Int, msg: String) {}

    fun onWebViewCreated(activity: Activity, webView: WebView, url: String) {}

    fun onWebViewAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {}

    fun onContainerAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {}

    fun onWebViewDestroyed(activity: Activity, webView: WebView, url: String) {}

    /** The url to load instead of url; null keeps url. */
    fun rewriteUrl(webView: WebView, url: String): String? = url

    fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean = false

    fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {}

    fun onPageFinished(webView: WebView, url: String) {}

    fun onReceivedTitle(webView: WebView, title: String) {}

    fun onProgressChanged(webView: WebView, newProgress: Int) {}

    /** The container's last activity has gone. */
    fun onContainerExit() {}

    /** Hands every event on to host, when there is one. */
    open class HostListener(private val host: WebContainerHost? = null) : WebContainerHost {

        override fun onError(code: Int, msg: String) {
            host?.onError(code, msg)
        }

        override fun onWebViewCreated(activity: Activity, webView: WebView, url: String) {
            host?.onWebViewCreated(activity, webView, url)
        }

        override fun onWebViewAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {
            host?.onWebViewAttached(activity, webView, url, controller)
        }

        override fun onContainerAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {
            host?.onContainerAttached(activity, webView, url, controller)
        }

        override fun onWebViewDestroyed(activity: Activity, webView: WebView, url: String) {
            host?.onWebViewDestroyed(activity, webView, url)
        }

        override fun rewriteUrl(webView: WebView, url: String): String? =
            if (host != null) host.rewriteUrl(webView, url) else url

        override fun shouldOverrideUrlLoading(webView: WebView, request: WebResourceRequest): Boolean =
            host?.shouldOverrideUrlLoading(webView, request) ?: false

        override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
            host?.onPageStarted(webView, url, favicon)
        }

        override fun onPageFinished(webView: WebView, url: String) {
            host?.onPageFinished(webView, url)
        }

        override fun onReceivedTitle(webView: WebView, title: String) {
            host?.onReceivedTitle(webView, title)
        }

        override fun onProgressChanged(webView: WebView, newProgress: Int) {
            host?.onProgressChanged(webView, newProgress)
        }

        override fun onContainerExit() {
            host?.onContainerExit()
        }
    }
}
