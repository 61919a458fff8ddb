/*
 * Adds the container's own lifecycle events to WebClientProvider, for the code that opened the
 * container. HostListener forwards all of them, page events included, to an optional inner host.
 * HostListener hands that host to WebClientAdapter as well, so one wrapped host receives both sets
 * of events. Subclasses can override any event and call super to keep forwarding.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.container.host

import android.app.Activity
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.ClosableWebView

/**
 * The opener's view of a web container that WebViewManager.showWebView starts: its web view's
 * events, the controller that closes it, its exit, and an error when it cannot open. Every
 * member has a default, so callers override only what they need; the web view's page events are
 * those of a WebClientProvider.
 */
interface WebContainerHost : WebClientProvider {

    fun onError(code: Int, msg: String) {}

    /**
     * An overload of WebClientProvider.onWebViewCreated without the lifecycle controller.
     * HostListener forwards each overload only to the same overload on host.
     */
    fun onWebViewCreated(activity: Activity, webView: WebView, url: String) {}

    fun onWebViewAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {}

    fun onContainerAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {}

    /** The container's last activity has gone. */
    fun onContainerExit() {}

    /** Hands every event on to host, when there is one. */
    open class HostListener(private val host: WebContainerHost? = null) :
        WebClientProvider.WebClientAdapter(host), WebContainerHost {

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

        override fun onContainerExit() {
            host?.onContainerExit()
        }
    }
}
