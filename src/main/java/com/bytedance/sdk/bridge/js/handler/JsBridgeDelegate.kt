package com.bytedance.sdk.bridge.js.handler

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import com.bytedance.sdk.bridge.js.JsBridgeLifecycleManager
import com.bytedance.sdk.bridge.js.host.BridgeWebInterface
import com.bytedance.sdk.bridge.js.spec.JsCallContext
import com.bytedance.sdk.bridge.js.webview.BridgeEventDispatcher
import com.bytedance.sdk.bridge.model.BridgeResult
import org.json.JSONObject

/**
 * How pages reach the bridge: through the JS interface "JSBridgeSDK" (`_invokeMethod(message)`), or
 * by navigating to `jsbridge://dispatch_message/?message=<message>`. Answers and events go back to
 * the page's `window.JSBridge._handleMessageFromApp(..)`.
 */
object JsBridgeDelegate {
    /**
     * The name the page sees on window; delegateJavaScriptInterface registers PageInterface under
     * it.
     */
    const val INTERFACE_NAME = "JSBridgeSDK"
    /**
     * A url counts as a bridge message, not a navigation, when it starts with this scheme followed
     * by "://".
     */
    private const val SCHEME = "jsbridge"

    /** A WebView seen as a bridge host. */
    class WebViewHost(val webView: WebView) : BridgeWebInterface {
        override val activity: Activity
            get() {
                // Unwraps layers such as a ContextThemeWrapper around the Activity, stopping at
                // the first Activity or at a context that wraps nothing further.
                var context = webView.context
                while (context !is Activity && context is ContextWrapper) context = context.baseContext
                return context as Activity
            }

        override fun getUrl(): String? = webView.url

        @SuppressLint("JavascriptInterface")
        override fun addJavascriptInterface(jsb: Any, name: String) = webView.addJavascriptInterface(jsb, name)

        override fun loadUrl(url: String) {
            // A javascript: url goes to evaluateJavascript so the script runs in the current page
            // instead of being treated as a navigation; the script's result is ignored.
            if (url.startsWith("javascript:")) webView.evaluateJavascript(url, null) else webView.loadUrl(url)
        }

        override fun register(name: String, jsb: Any) = addJavascriptInterface(jsb, name)

        /**
         * Two hosts are equal only when they wrap the very same WebView object, and hashCode
         * follows that identity. wrapWebView makes a new host on every call, so this lets such
         * copies compare equal.
         */
        override fun equals(other: Any?) = other is WebViewHost && other.webView === webView

        override fun hashCode() = System.identityHashCode(webView)
    }

    /** The interface a page calls. */
    class PageInterface(private val host: BridgeWebInterface, private val releaseLifecycle: Lifecycle?) {
        @JavascriptInterface
        fun _invokeMethod(message: String?) {
            // Methods marked @JavascriptInterface run on a WebView background thread, so the
            // message is handed to the main thread before it is parsed and dispatched.
            JsBridgeLifecycleManager.mainHandler().post { receive(host, message, releaseLifecycle) }
        }
    }

    fun wrapWebView(webView: WebView): BridgeWebInterface = WebViewHost(webView)

    fun delegateJavaScriptInterface(webView: BridgeWebInterface, releaseLifecycle: Lifecycle?) {
        webView.addJavascriptInterface(PageInterface(webView, releaseLifecycle), INTERFACE_NAME)
    }

    /** Injects the interface and puts a client in front of webViewClient that takes bridge urls. */
    fun delegateWebView(webView: WebView, webViewClient: WebViewClient?, releaseLifecycle: Lifecycle?) {
        delegateJavaScriptInterface(wrapWebView(webView), releaseLifecycle)
        // Replaces any client set before. Only the three callbacks below reach webViewClient;
        // every other WebViewClient callback runs the default behaviour.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Bridge urls are taken first, and delegateMessage returns true so the WebView
                // does not navigate. Next, event listeners may claim the url, and only then does
                // the app's client decide. With no client, false lets the WebView load the url.
                if (isBridgeUrl(url)) return delegateMessage(wrapWebView(view), url, releaseLifecycle)
                if (BridgeEventDispatcher.dispatchShouldOverrideUrlLoading(view, url)) return true
                return webViewClient?.shouldOverrideUrlLoading(view, url) ?: false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Listeners hear of the page start before the app's client does.
                BridgeEventDispatcher.dispatchPageStarted(view, url, favicon)
                webViewClient?.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                webViewClient?.onPageFinished(view, url)
            }
        }
    }

    fun isBridgeUrl(url: String): Boolean = url.startsWith("$SCHEME://")

    fun delegateMessage(webView: BridgeWebInterface, url: String, releaseLifecycle: Lifecycle?): Boolean {
        if (!isBridgeUrl(url)) return false
        // Uri decodes the message query parameter, and a url without it passes null. The method
        // returns true even when receive drops the message, so a bridge url is never loaded.
        receive(webView, Uri.parse(url).getQueryParameter("message"), releaseLifecycle)
        return true
    }

    private fun receive(host: BridgeWebInterface, message: String?, releaseLifecycle: Lifecycle?) {
        // A message that BridgeRequest.fromMessage cannot turn into a request is dropped silently,
        // and the page gets no answer.
        val request = BridgeRequest.fromMessage(message) ?: return
        // The url is read at call time, so a later navigation does not change the origin that the
        // call's context reports.
        delegateRequest(request, JsCallContext(host, request.callbackId, request.func, host.getUrl()), releaseLifecycle)
    }

    /**
     * The Boolean is whatever JsBridgeLifecycleManager.call reports; receive ignores it.
     */
    fun delegateRequest(request: BridgeRequest, context: JsCallContext, releaseLifecycle: Lifecycle?): Boolean =
        JsBridgeLifecycleManager.call(request, context)

    /**
     * For example, callback id "cb1" with createSuccessEmptyResult() gives
     * {"__msg_type":"callback","__callback_id":"cb1","__params":{"code":1,"msg":"","data":{}}}.
     */
    fun callbackMessage(callbackId: String, result: BridgeResult): JSONObject = JSONObject().put("__msg_type", "callback")
        .put("__callback_id", callbackId).put("__params", result.toJSON())

    /** Runs the page's message handler with message, on the main thread. */
    fun sendToPage(host: BridgeWebInterface, message: JSONObject) {
        // The guard turns the script into a no-op on pages that have not loaded window.JSBridge.
        // The JSON text is pasted in as a JavaScript object literal.
        val script = "javascript:if(window.JSBridge && window.JSBridge._handleMessageFromApp)" +
            "{window.JSBridge._handleMessageFromApp($message)}"
        // The script is posted rather than run directly because WebView methods must be called on
        // the main thread, while callers such as handlers may be on any thread.
        JsBridgeLifecycleManager.mainHandler().post { host.loadUrl(script) }
    }
}
