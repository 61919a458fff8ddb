/*
 * Turns web view callbacks into custom monitor events. Callers register configs, each pairing a
 * bid with web view class names. Every callback goes through report, which finds the first config
 * that lists the view's runtime class name. It then sends one event named for the callback,
 * carrying that bid, a URL and an optional metric. The list is copy-on-write, so callbacks can
 * read it while configs are being added.
 */
package com.bytedance.android.monitorV2.webview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.event.CustomEvent
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The hybrid monitor's web view side: a web view of a class that a config names reports its page
 * life (creation, loads, navigation start and finish, progress, load and HTTP errors, back, reload,
 * destroy) as custom events under that config's bid. Web views of other classes report nothing.
 */
class WebViewMonitorHelper private constructor() {

    class Config {
        internal var classes: Array<String> = emptyArray()
        internal var bid: String = ""

        fun setWebViewClasses(classes: Array<String>): Config = apply { this.classes = classes }

        fun setBid(bid: String): Config = apply { this.bid = bid }
    }

    private val configs = CopyOnWriteArrayList<Config>()

    fun buildConfig(): Config = Config()

    /** A later config of the same bid replaces the earlier one. */
    fun addConfig(config: Config) {
        // Adding bid "a" twice leaves a single entry: the second config, now at the end of the
        // list.
        configs.removeAll { it.bid == config.bid }
        configs.add(config)
    }

    private fun report(view: WebView?, event: String, url: String?, metric: JSONObject? = null) {
        // Matching uses the exact runtime class name, so a subclass of a listed class reports
        // nothing; a null view reports nothing either.
        val name = view?.javaClass?.name ?: return
        // When several configs list the class, the earliest in the list supplies the bid.
        val config = configs.firstOrNull { name in it.classes } ?: return
        // A null URL is sent as an empty string; events with no metric pass null.
        HybridMultiMonitor.getInstance().customReport(CustomEvent.Builder(event).setBid(config.bid)
            .setUrl(url ?: "").setMetric(metric).build())
    }

    fun handleViewCreate(view: WebView?) = report(view, "view_create", null)

    fun onAttachedToWindow(view: WebView?) = report(view, "attach_to_window", view?.url)

    fun onLoadUrl(view: WebView?, url: String?) = report(view, "load_url", url)

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) = report(view, "navigation_start", url)

    fun onPageFinished(view: WebView?, url: String?) = report(view, "page_finish", url)

    /**
     * The progress goes into the metric, and the URL is whatever the view holds at that moment.
     */
    fun onProgressChanged(view: WebView?, progress: Int) =
        report(view, "load_progress", view?.url, JSONObject().put("progress", progress))

    fun handleRequestError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) =
        report(view, "request_error", failingUrl, JSONObject().put("error_code", errorCode).put("error_msg", description))

    /**
     * Both request_error overloads give the same metric keys. A null error leaves error_code and
     * error_msg out, since put with a null value removes the key.
     */
    fun handleRequestError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) =
        report(view, "request_error", request?.url?.toString(),
            JSONObject().put("error_code", error?.errorCode).put("error_msg", error?.description))

    fun handleRequestHttpError(view: WebView?, request: WebResourceRequest?, response: WebResourceResponse?) =
        report(view, "http_error", request?.url?.toString(), JSONObject().put("status_code", response?.statusCode))

    fun goBack(view: WebView?) = report(view, "go_back", view?.url)

    fun reload(view: WebView?) = report(view, "reload", view?.url)

    fun destroy(view: WebView?) = report(view, "destroy", view?.url)

    companion object {
        // One instance, created with the class, holds every config for the process.
        private val INSTANCE = WebViewMonitorHelper()

        @JvmStatic
        fun getInstance(): WebViewMonitorHelper = INSTANCE
    }
}
