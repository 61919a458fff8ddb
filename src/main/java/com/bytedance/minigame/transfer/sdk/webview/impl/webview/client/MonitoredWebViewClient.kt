/*
 * Passes navigation and page callbacks to a WebClientProvider and reports page timings and load
 * errors to WebViewMonitor. onPageStarted and onPageFinished each take a
 * SystemClock.elapsedRealtime reading and measure it against the timestamps held in
 * WebContainerParams. They use two flags that turn true after their first call, so later loads
 * report the not-first flag and zero durations. The shared timer is started by onPageStarted,
 * stopped by onPageFinished and asked to cancel by the error callbacks. Resource requests go first
 * to an InterceptorRegistry found through ServiceLocator.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.os.SystemClock
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.just.agentweb.bo
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.InterceptorRegistry
import com.bytedance.minigame.transfer.sdk.webview.impl.webview.WebContainerParams
import com.bytedance.minigame.transfer.sdk.webview.impl.WebViewMonitor

class MonitoredWebViewClient(
    private val handler: WebClientProvider,
    private val params: WebContainerParams
) : bo() {

    /**
     * No shown code resets these flags, so once set they stay true for the life of this client,
     * across every later navigation.
     */
    private var pageStarted = false
    private var pageFinished = false
    /**
     * Holds 0 until the first onPageStarted. onPageFinished passes it through
     * ValueChecker.isPositive and reports a zero page duration when that check fails.
     */
    private var startTime = 0L
    /**
     * Built with TIMEOUT_MS (6500 ms). It is public, so code outside this class can reach the same
     * instance the callbacks start, stop and cancel.
     */
    val timer = CountdownTimer(TIMEOUT_MS)

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // mailto links are swallowed and never loaded
        if (request?.url?.toString()?.startsWith(MAILTO_PREFIX) == true) {
            return true
        }
        // The provider is asked only when both view and request are non-null. A true answer stops
        // the superclass from seeing the request.
        if (view != null && request != null && handler.shouldOverrideUrlLoading(view, request)) {
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        // The timer starts before the superclass and the provider run, so their time is covered by
        // it.
        timer.start()
        super.onPageStarted(view, url, favicon)
        if (view != null) {
            handler.onPageStarted(view, url.orEmpty(), favicon)
        }
        // The reading is taken after handler.onPageStarted returns, so time spent in the provider
        // counts toward the durations measured from earlier timestamps.
        startTime = SystemClock.elapsedRealtime()
        // Durations are only reported for the first page load
        if (pageStarted) {
            WebViewMonitor.reportPageStart(
                params.enterFrom,
                params.enterFromBid,
                url.orEmpty(),
                params.webEventParams,
                false,
                0L,
                0L
            )
        } else {
            // Each duration is measured from a stored timestamp and is 0 when that timestamp fails
            // the isPositive check. Example: interfaceCallTime 1000 and startTime 1800 give 800,
            // and containerShowTime 0 gives 0.
            WebViewMonitor.reportPageStart(
                params.enterFrom,
                params.enterFromBid,
                url.orEmpty(),
                params.webEventParams,
                true,
                if (ValueChecker.isPositive(params.interfaceCallTime)) startTime - params.interfaceCallTime else 0L,
                if (ValueChecker.isPositive(params.containerShowTime)) startTime - params.containerShowTime else 0L
            )
        }
        pageStarted = true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        timer.stop()
        super.onPageFinished(view, url)
        if (view != null) {
            handler.onPageFinished(view, url.orEmpty())
        }
        val finishTime = SystemClock.elapsedRealtime()
        if (pageFinished) {
            WebViewMonitor.reportPageFinish(
                params.enterFrom,
                params.enterFromBid,
                url.orEmpty(),
                params.webEventParams,
                false,
                0L,
                0L,
                0L
            )
        } else {
            // The third value measures from this client's own startTime. Example: startTime 1800,
            // finishTime 2500 and interfaceCallTime 1000 report 1500, then the container-show
            // value, then 700.
            WebViewMonitor.reportPageFinish(
                params.enterFrom,
                params.enterFromBid,
                url.orEmpty(),
                params.webEventParams,
                true,
                if (ValueChecker.isPositive(params.interfaceCallTime)) finishTime - params.interfaceCallTime else 0L,
                if (ValueChecker.isPositive(params.containerShowTime)) finishTime - params.containerShowTime else 0L,
                if (ValueChecker.isPositive(startTime)) finishTime - startTime else 0L
            )
        }
        pageFinished = true
    }

    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // This older callback has no frame information, so it always cancels the timer and reports
        // the error as main-frame.
        timer.requestCancel()
        super.onReceivedError(view, errorCode, description, failingUrl)
        WebViewMonitor.reportPageLoadError(
            params.enterFrom,
            params.enterFromBid,
            failingUrl.orEmpty(),
            params.webEventParams,
            "error",
            true,
            errorCode,
            description.orEmpty()
        )
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // Only main-frame failures cancel the timer, but sub-resource failures are still reported
        // below.
        if (request?.isForMainFrame == true) {
            timer.requestCancel()
        }
        super.onReceivedError(view, request, error)
        // A null request is reported as main-frame with an empty URL, and a null error is reported
        // with code -1 and an empty description.
        WebViewMonitor.reportPageLoadError(
            params.enterFrom,
            params.enterFromBid,
            request?.url?.toString().orEmpty(),
            params.webEventParams,
            "error",
            request?.isForMainFrame ?: true,
            error?.errorCode ?: -1,
            error?.description?.toString().orEmpty()
        )
    }

    /**
     * Reported as "http_error", with the HTTP status code as the code and the reason phrase as the
     * description. A main-frame failure also cancels the timer.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        if (request?.isForMainFrame == true) {
            timer.requestCancel()
        }
        super.onReceivedHttpError(view, request, errorResponse)
        WebViewMonitor.reportPageLoadError(
            params.enterFrom,
            params.enterFromBid,
            request?.url?.toString().orEmpty(),
            params.webEventParams,
            "http_error",
            request?.isForMainFrame ?: true,
            errorResponse?.statusCode ?: -1,
            errorResponse?.reasonPhrase?.toString().orEmpty()
        )
    }

    /**
     * Every SSL error cancels the timer, whatever its frame. The report uses the primary error as
     * the code and the error's toString as the description.
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        timer.requestCancel()
        super.onReceivedSslError(view, handler, error)
        WebViewMonitor.reportPageLoadError(
            params.enterFrom,
            params.enterFromBid,
            error?.url?.toString().orEmpty(),
            params.webEventParams,
            "ssl_error",
            true,
            error?.primaryError ?: -1,
            error?.toString().orEmpty()
        )
    }

    override fun shouldInterceptRequest(webView: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        // The registry is looked up again for every request. WebView calls this method off the UI
        // thread.
        val registry = ServiceLocator.getService(InterceptorRegistry::class.java)
        // If no registry is registered, or it returns null, the superclass decides the response.
        return registry?.shouldInterceptRequest(webView, request)
            ?: super.shouldInterceptRequest(webView, request)
    }

    companion object {
        private const val TIMEOUT_MS = 6500L
        private const val MAILTO_PREFIX = "mailto:"
    }
}
