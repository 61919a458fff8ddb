/*
 * Fetches a refund link from the pay repository and opens it in an SDK web container, reporting
 * each step through PayEventReporter. showRefundPage may show a loading dialog, wraps the caller's
 * callback and starts the request. onRefundResponse then either fails the callback or opens the
 * page and calls onSuccess. The page listener registers three JSB handlers when the web view
 * attaches, removes them when it is destroyed, and on exit passes the feedback bridge's data to
 * onExit. The loading dialog is state held by this singleton and shared by all requests; the
 * wrapper dismisses it before posting each callback to the UI thread.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.feedback

import android.app.Activity
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog
import com.bytedance.minigame.transfer.sdk.cert.api.live.LiveCertJsbHandler
import com.bytedance.minigame.transfer.sdk.pay.impl.PayEventReporter
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.PayRepository
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.RefundLinks
import com.bytedance.minigame.transfer.sdk.upload.jsb.UploadJsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.ClosableWebView
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import org.json.JSONObject

object RefundManager {
    /**
     * At most one dialog reference is kept here. showLoading sets it, and dismissLoading clears it
     * on every wrapper callback.
     */
    private var loadingDialog: LoadingDialog? = null

    fun showRefundPage(activity: Activity, callback: IRefundCallback) {
        // Prefers the top active activity known to lifecycle tracking, otherwise uses the caller's
        // activity.
        val hostActivity: Activity = ActivityLifecycle.topActiveActivity ?: if (ExtensibleActivity.isActive(activity)) activity else activity

        if (SdkContext.initConfig.refundLoading) {
            showLoading(hostActivity)
        }

        // Whichever outcome arrives, the wrapper dismisses the loading dialog first and then
        // delivers the caller's callback on the UI thread.
        startRefund(hostActivity, RefundCallbackWrapper(callback))
    }

    private fun startRefund(activity: Activity, callback: IRefundCallback) {
        PayEventReporter.reportRefundLinkRequest()
        PayRepository.fetchRefundLinks()
            .enqueue { onRefundResponse(activity, callback, it) }
    }

    private fun onRefundResponse(activity: Activity, callback: IRefundCallback, response: ApiResponse<RefundLinks>) {
        val refundLinks = response.body
        val url = refundLinks?.normalRefundLink?.link ?: ""
        // Any one of four conditions fails the request: an unsuccessful response, a missing body,
        // a body whose isSuccess() is false, or a blank link. For example, an HTTP-level success
        // with an error body still lands here.
        if (!response.isSuccessful() || refundLinks == null || !refundLinks.isSuccess() || url.isBlank()) {
            // For the report, the server's errNo and errMsg take precedence over the HTTP code and
            // message whenever a body was parsed.
            val code = refundLinks?.errNo ?: response.httpCode
            val message = refundLinks?.errMsg ?: response.errorMessage
            PayEventReporter.reportRefundLinkResult(false, code, message)
            // The caller gets errNo or the fixed 100002, and errMsg with ErrorMessageProvider
            // passed as the fallback for a blank or absent message.
            callback.onFail(refundLinks?.errNo ?: 100002, SafeJsonUtils.getNonBlankOr(refundLinks?.errMsg, ErrorMessageProvider))
            return
        }

        PayEventReporter.reportRefundLinkResult(true)
        openRefundWebPage(activity, url, callback)
        // Called right after the page is requested, so it means a link was obtained, not that a
        // refund happened. The page's outcome arrives later through onExit.
        callback.onSuccess()
    }

    private fun openRefundWebPage(activity: Activity, url: String, callback: IRefundCallback) {
        // Display and bridge options handed to the web container together with the URL.
        val params = JSONObject().apply {
            put("hide_status_bar", "0")
            put("status_font_mode", "light")
            put("show_loading", "1")
            put("show_progress_bar", "0")
            put("block_back_press", "0")
            put("web_jsb_register", "1")
            put("web_global_props_register", "1")
            put("web_global_props_update", 1)
            put("append_common_params", "1")
            put("web_container_orientation", 1)
            put("is_adjust_pan", "1")
            put("enter_from", "refund")
        }

        PayEventReporter.reportRefundPageShow()

        val webViewManager = ServiceLocator.get(WebViewManager::class.java)
        // If no WebViewManager is registered, no page opens and onExit is never called, although
        // onSuccess still follows.
        webViewManager?.showWebView(
            // An inactive activity cannot host the page, so fall back to the application context
            if (ExtensibleActivity.isActive(activity)) activity else SdkContext.appContext,
            url,
            params,
            object : WebContainerHost.HostListener() {
                // These handlers live as long as this listener, so the same instances that are
                // added on attach are the ones removed on destroy.
                val refundTracker = FeedbackBridge()
                val teenRefundCert = LiveCertJsbHandler("teen_refund")
                val eventReporter = UploadJsbHandler()

                override fun onWebViewAttached(activity: Activity, webView: WebView, url: String, controller: ClosableWebView) {
                    super.onWebViewAttached(activity, webView, url, controller)
                    ServiceLocator.get(JsbBridge::class.java)?.addTypeHandler(webView, refundTracker)
                    ServiceLocator.get(JsbBridge::class.java)?.addTypeHandler(webView, teenRefundCert)
                    ServiceLocator.get(JsbBridge::class.java)?.addTypeHandler(webView, eventReporter)
                }

                override fun onWebViewDestroyed(activity: Activity, webView: WebView, url: String) {
                    super.onWebViewDestroyed(activity, webView, url)
                    ServiceLocator.get(JsbBridge::class.java)?.removeTypeHandler(webView, refundTracker)
                    ServiceLocator.get(JsbBridge::class.java)?.removeTypeHandler(webView, teenRefundCert)
                    ServiceLocator.get(JsbBridge::class.java)?.removeTypeHandler(webView, eventReporter)
                }

                // Reports the exit, then passes the data collected by the feedback bridge to
                // onExit, which goes through the wrapper.
                override fun onContainerExit() {
                    super.onContainerExit()
                    PayEventReporter.reportRefundPageExit(true)
                    callback.onExit(refundTracker.getData())
                }
            }
        )
    }

    private fun showLoading(activity: Activity) {
        // Dismissing the previous dialog first keeps at most one visible. If the activity is
        // inactive, no new dialog is created.
        loadingDialog?.dismiss()
        if (ExtensibleActivity.isActive(activity)) {
            loadingDialog = LoadingDialog(activity).setFocusable(true).setTimeout()
            loadingDialog?.show()
        }
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Reads the network-error hint from GlobalConfig each time it is invoked, so the fallback text
     * is the current value rather than one captured earlier.
     */
    private object ErrorMessageProvider : () -> String {
        val errorMessage
            get() = GlobalConfig.getInstance().getNetworkErrorHint()

        override fun invoke(): String {
            return errorMessage
        }
    }

    /**
     * Each method calls dismissLoading on the calling thread, then posts the wrapped callback to
     * the UI thread, so callers never need to handle threading or the dialog themselves.
     */
    class RefundCallbackWrapper(callback: IRefundCallback) : IRefundCallback {
        private val callback: IRefundCallback

        init {
            this.callback = callback
        }

        override fun onExit(info: String) {
            dismissLoading()
            MainThreadHelper.postOnUiThread {
                callback.onExit(info)
            }
        }

        override fun onSuccess() {
            dismissLoading()
            MainThreadHelper.postOnUiThread {
                callback.onSuccess()
            }
        }

        override fun onFail(code: Int, message: String) {
            dismissLoading()
            MainThreadHelper.postOnUiThread {
                callback.onFail(code, message)
            }
        }
    }
}
