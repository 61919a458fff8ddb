/*
 * Runs one payment from order creation to the web cashier and reports the outcome through a single
 * caller callback. pay picks a live activity, may show a loading dialog, and calls requestPayment
 * with a wrapper that dismisses that dialog and posts each result to the UI thread. The
 * create-order response either ends in a failure result, with a dialog or a logout for two server
 * codes, or moves on to verifyFace. verifyFace may run face certification and have its ticket
 * checked by the server before openWebPayment shows the cashier page. The cashier's outcome is
 * read from a JSB handler when its container exits.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.checkout

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPayCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UrlUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ValueChecker
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.bytedance.minigame.transfer.sdk.base.api.ui.dialog.DialogPopup
import com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog
import com.bytedance.minigame.transfer.sdk.cert.api.CertFlowCallback
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo
import com.bytedance.minigame.transfer.sdk.cert.api.CertInterceptor
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult
import com.bytedance.minigame.transfer.sdk.cert.api.CertView
import com.bytedance.minigame.transfer.sdk.cert.api.ICertResultHandler
import com.bytedance.minigame.transfer.sdk.pay.impl.PayEventReporter
import com.bytedance.minigame.transfer.sdk.pay.impl.PaymentEventReporter
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.OrderResponse
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.PayRepository
import com.bytedance.minigame.transfer.sdk.pay.impl.repository.PayResponse
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.ClosableWebView
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import org.json.JSONObject

internal object PaymentFlow {

    /**
     * The caller's callback is reached only through notifyResult, because requestPayment receives
     * the lambda below. Every path that ends the flow therefore dismisses loading and delivers on
     * the UI thread.
     */
    fun pay(activity: Activity, orderInfo: OrderInfo, callback: IPayCallback) {
        // resolvePayContext returns null only when there is no top activity and the given activity
        // is not active. In that case the given activity is used anyway.
        val targetActivity = resolvePayContext(activity) ?: activity
        // Loading is shown only when the SDK init config enables it. dismissLoading null-checks
        // the field, so it does nothing when no dialog was shown.
        if (SdkContext.initConfig.payLoading) {
            showLoading(targetActivity)
        }
        requestPayment(targetActivity, orderInfo) { result ->
            notifyResult(callback, result)
        }
    }

    /**
     * Prefers the lifecycle's top active activity over the caller's, so dialogs attach to whatever
     * is in front. The caller's activity is used only if it is still active; otherwise the result
     * is null.
     */
    private fun resolvePayContext(activity: Activity): Activity? {
        val topActivity = ActivityLifecycle.topActiveActivity
        return topActivity ?: activity.takeIf { ExtensibleActivity.isActive(it) }
    }

    /**
     * Dismissal runs at once on the current thread; only the callback itself is posted to the UI
     * thread.
     */
    private fun notifyResult(callback: IPayCallback, result: Result<OrderInfo>) {
        dismissLoading()
        MainThreadHelper.postOnUiThread {
            callback.onResult(result)
        }
    }

    /**
     * Reports the request, then hands the asynchronous response to handlePaymentResponse. Here
     * callback is the notifyResult wrapper built in pay.
     */
    private fun requestPayment(
        activity: Activity,
        info: OrderInfo,
        callback: IPayCallback
    ) {
        PayEventReporter.reportCreateOrderRequest(info)
        PayRepository.createOrder(info).enqueue { response ->
            handlePaymentResponse(info, activity, callback, response)
        }
    }

    /**
     * A response is usable only when HTTP succeeded, a body exists, errNo is 0 and data is
     * present. Any other combination ends the flow with a failure result. Otherwise success events
     * are logged and verification begins.
     */
    private fun handlePaymentResponse(
        info: OrderInfo,
        activity: Activity,
        callback: IPayCallback,
        response: ApiResponse<OrderResponse>
    ) {
        val body = response.body
        val payData = body?.data
        // In the failure reports, code and message prefer the body's fields and fall back to the
        // HTTP code and transport message. For example, a 502 with no body is logged with code
        // 502.
        if (!response.isSuccessful() || body == null || body.errNo != 0 || payData == null) {
            // A new empty PayData is passed when data is missing, so this reporter always receives
            // a non-null value.
            PaymentEventReporter
                .reportCreateOrder(
                    info,
                    payData ?: OrderResponse.PayData(),
                    false,
                    body?.errNo ?: response.httpCode,
                    body?.message ?: response.errorMessage
                )
            PayEventReporter.reportCreateOrderResult(
                info,
                null,
                false,
                false,
                body?.errNo ?: response.httpCode,
                body?.message ?: response.errorMessage
            )
            // Payment limit reached
            if (body != null && body.errNo == -15099) {
                PaymentEventReporter.reportAdultDeal()
                // The lambda supplies the global network-error hint as the alternative message
                // when the server's is unusable. The same result object is delivered whether or
                // not the dialog can be shown.
                val adultResult = Result.fail<OrderInfo>(
                    body.errNo, SafeJsonUtils.getNonBlankOr(
                        body.message
                    ) { GlobalConfig.getInstance().getNetworkErrorHint() }, null, info
                )
                // Without a live activity no dialog can be shown, so the failure is returned at
                // once.
                if (!ExtensibleActivity.isActive(activity)) {
                    callback.onResult(adultResult)
                    return
                }
                // The dialog shows the raw server message, or an empty string if it is null, while
                // the result carries the hint-filled message. The callback fires from the positive
                // click.
                DialogPopup(activity)
                    .setContent(
                        DialogPopup.Content(
                            ResourceHelper
                                .getString(R.string.minigame_pay_string_alert_pay_limit_title),
                            body.message ?: "",
                            ResourceHelper
                                .getString(R.string.minigame_pay_string_alert_pay_limit_confirm)
                        )
                    )
                    .setClickListener(object : DialogPopup.ClickListener() {
                        override fun onPositiveClick(dialog: DialogPopup, view: View) {
                            super.onPositiveClick(dialog, view)
                            dialog.dismiss()
                            callback.onResult(adultResult)
                        }
                    })
                    .show()
                return
                
            // Access token no longer valid
            } else if (body != null && body.errNo == -15098) {
                // Logs the user out only if an AccountService is registered; the failure result is
                // delivered regardless.
                val accountService = ServiceLocator.`get`(AccountService::class.java)
                accountService?.logout(activity, "access_token_invalid", true)
                callback.onResult(
                    Result.fail<OrderInfo>(
                        body.errNo, SafeJsonUtils.getNonBlankOr(
                            body.message
                        ) { GlobalConfig.getInstance().getNetworkErrorHint() }, null, info
                    )
                )
                return
                
            }
            // Remaining failures use the body's errNo, or 100002 when there is no body. For
            // example, an HTTP failure with a null body yields code 100002, even though the events
            // above logged the HTTP code.
            callback.onResult(
                Result.fail<OrderInfo>(
                    body?.errNo ?: 100002, SafeJsonUtils.getNonBlankOr(
                        body?.message
                    ) { GlobalConfig.getInstance().getNetworkErrorHint() }, null, info
                )
            )
            return
            
        }
        // On the success path both reporters log the created order, including whether the server
        // asks for verification.
        PaymentEventReporter.reportCreateOrder(info, payData, true)
        PayEventReporter.reportCreateOrderResult(
            info,
            payData.miniGameParam,
            payData.needVerify,
            true
        )
        verifyFace(activity, info, payData, callback)
    }

    /**
     * Runs face certification only when the server requires it and supplied complete verify data;
     * otherwise it goes straight to the cashier.
     */
    private fun verifyFace(
        activity: Activity,
        info: OrderInfo,
        payData: OrderResponse.PayData,
        callback: IPayCallback
    ) {
        val verifyData = payData.verifyData
        // All five checks must pass to certify: needVerify is true, verifyData is present, ticket
        // and scene pass ValueChecker, and certAppId is positive. For example, a certAppId of 0
        // skips certification and opens the cashier.
        if (!payData.needVerify
            || verifyData == null
            || !ValueChecker.isValid(verifyData.ticket)
            || !ValueChecker.isValid(verifyData.scene)
            || !ValueChecker.isPositive(verifyData.certAppId)
        ) {
            openWebPayment(activity, info, payData, callback)
            return
        }
        // Built once and reused for every failure outcome of certification: code 21113 with a
        // fixed message.
        val verifyResult = Result.fail<OrderInfo>(21113, "人脸校验失败", null, info)
        // The handler keeps the pay activity apart from the guide activity the cert flow supplies,
        // so the cashier later opens from the pay activity.
        val resultHandler = object : ICertResultHandler {
            override fun onCertResult(guideActivity: Activity, guide: CertView, result: Result<CertResult>, scene: ICertResultHandler.ResultScene) =
                onFaceResult(info, payData, callback, verifyResult, activity, guideActivity, guide, result, scene)
        }
        PayEventReporter.reportFaceCertRequest(info, payData.miniGameParam)
        val certLauncher = ServiceLocator.`get`(
            CertLauncher::class.java
        )
        // The launcher gets the pay activity if it is still active, else the application context.
        certLauncher?.start(
            if (ExtensibleActivity.isActive(activity)) activity else SdkContext.appContext,
            object : CertFlowCallback {
                override fun onStart(context: Activity, guide: CertView) {
                    // Configuration waits for onStart, when the guide exists. The cert app id is
                    // passed as a string, and enterFrom marks the payment source.
                    guide.setCertCallback(
                        CertInfo(
                            verifyData.certAppId.toString(),
                            scene = verifyData.scene,
                            ticket = verifyData.ticket,
                            enterFrom = "payment"
                        )
                    )
                    guide.setResultHandler(resultHandler)
                }

                override fun onEnd(context: Activity, guide: CertView) {

                }
            }
        )
    }

    /**
     * Always returns true. A successful result with a non-blank ticket starts server verification;
     * anything else reports the failure result unless the scene is LOADING.
     */
    private fun onFaceResult(
        info: OrderInfo,
        payData: OrderResponse.PayData,
        callback: IPayCallback,
        verifyResult: Result<OrderInfo>,
        payActivity: Activity,
        guideActivity: Activity,
        guide: CertView,
        result: Result<*>,
        scene: ICertResultHandler.ResultScene
    ): Boolean {
        PayEventReporter.reportFaceCertResult(
            info,
            payData.miniGameParam,
            result.isSuccess,
            result.code,
            result.message
        )
        // The safe cast yields null when data is not a CertResult, which sends the flow to the
        // failure branch.
        val data = result.data as? CertResult
        val ticket = data?.ticket
        if (result.isSuccess && !ticket.isNullOrBlank()) {
            // The guide stays up while the ticket is checked.
            guide.setInterceptor(object : CertInterceptor {
                override fun shouldIntercept(activity: Activity, certView: CertView) = true
            })
            PayEventReporter.reportFaceCertTicketVerifyRequest(info, payData.miniGameParam)
            // An order without tradeOrder sends an empty order id; the ticket is known to be
            // non-blank here.
            PayRepository.verifyFaceTicket(
                payData.tradeOrder?.tradeOrderId ?: "",
                data?.ticket ?: ""
            ).enqueue { response ->
                onFaceGuideResponse(guide, info, payData, payActivity, callback, guideActivity, verifyResult, response)
            }
            return true
        }
        // In the LOADING scene a failed result only logs the event, leaving the guide untouched
        // and the callback uncalled.
        if (scene != ICertResultHandler.ResultScene.LOADING) {
            guide.reset()
            callback.onResult(verifyResult)
        }
        return true
    }

    /**
     * Decides from the ticket check whether the payment continues. guide.reset() runs on every
     * path before the flow either opens the cashier or fails.
     */
    private fun onFaceGuideResponse(
        guide: CertView,
        info: OrderInfo,
        payData: OrderResponse.PayData,
        payActivity: Activity,
        callback: IPayCallback,
        guideActivity: Activity,
        verifyResult: Result<OrderInfo>,
        response: ApiResponse<PayResponse>
    ) {
        // Hides the guide's loading state first, whatever the outcome.
        guide.hideLoading()
        val payResponse = response.body
        // A failed request still goes on to the cashier; only a rejected ticket stops the payment.
        if (!response.isSuccessful()
            || (payResponse != null && payResponse.isSuccess())
        ) {
            // Both cases log the check as passed; only the HTTP failure adds its code and message.
            if (!response.isSuccessful()) {
                PayEventReporter.reportFaceCertTicketVerifyResult(
                    info,
                    payData.miniGameParam,
                    true,
                    response.httpCode,
                    response.errorMessage
                )
            } else {
                PayEventReporter.reportFaceCertTicketVerifyResult(
                    info,
                    payData.miniGameParam,
                    true
                )
            }
            guide.reset()
            openWebPayment(payActivity, info, payData, callback)
            return
            
        }
        // Reached when HTTP succeeded but the body is missing or not successful. Code and message
        // then come from the body when present, else from the response.
        PayEventReporter.reportFaceCertTicketVerifyResult(
            info,
            payData.miniGameParam,
            false,
            payResponse?.errNo ?: response.httpCode,
            payResponse?.message ?: response.errorMessage
        )
        // With no active guide activity no dialog can be shown, so the guide is reset and the
        // failure returned directly.
        if (!ExtensibleActivity.isActive(guideActivity)) {
            guide.reset()
            callback.onResult(verifyResult)
            return
        }
        // The dialog is attached to the guide's activity, and the failure result is delivered only
        // from its positive button.
        DialogPopup(guideActivity)
            .setContent(
                DialogPopup.Content(
                    ResourceHelper
                        .getString(R.string.minigame_pay_string_verify_face_ticket_fail_title),
                    ResourceHelper
                        .getString(R.string.minigame_pay_string_verify_face_ticket_fail_content),
                    ResourceHelper
                        .getString(R.string.minigame_pay_string_verify_face_ticket_fail_confirm)
                )
            )
            .setClickListener(object : DialogPopup.ClickListener() {
                override fun onPositiveClick(dialog: DialogPopup, view: View) {
                    super.onPositiveClick(dialog, view)
                    dialog.dismiss()
                    guide.reset()
                    callback.onResult(verifyResult)
                }
            })
            .show()
    }

    /**
     * Opens the cashier page in a web container and turns the container's exit into the final
     * result.
     */
    private fun openWebPayment(
        activity: Activity,
        info: OrderInfo,
        payData: OrderResponse.PayData,
        callback: IPayCallback
    ) {
        // Every container option is a string flag except web_global_props_update, which is put as
        // an integer.
        val params = JSONObject()
        params.put("web_container_animation_style", "none")
        params.put("web_container_bg_transparent", "1")
        params.put("hide_nav_bar", "1")
        params.put("hide_status_bar", "1")
        params.put("show_loading", "1")
        params.put("show_scrollbar_h", "0")
        params.put("show_scrollbar_v", "0")
        params.put("show_loading_first_load", "0")
        params.put("show_progress_bar", "0")
        params.put("block_back_press", "1")
        params.put("web_jsb_register", "1")
        params.put("web_global_props_register", "1")
        params.put("web_global_props_update", 1)
        params.put("append_common_params", "1")
        params.put("enter_from", "payment")

        // Starts empty when there is no trade order. mini_game_param is then appended as the Gson
        // JSON of miniGameParam.
        var cashierUrl = payData.tradeOrder?.cashUrl ?: ""
        // Any failure while serializing or appending is ignored, leaving the URL without
        // mini_game_param.
        try {
            payData.miniGameParam?.let {
                cashierUrl = UrlUtils.appendQueryParameter(
                    cashierUrl,
                    "mini_game_param",
                    SdkContext.gson.toJson(it)
                )
            }
        } catch (ignore: Throwable) {
        }
        PayEventReporter.reportCashierShow(info, payData.miniGameParam)
        // Uses the pay activity when active, else the application context.
        ServiceLocator.`get`(WebViewManager::class.java)?.showWebView(
            if (ExtensibleActivity.isActive(activity)) activity else SdkContext.appContext,
            cashierUrl, params, object : WebContainerHost.HostListener() {
                // One handler per container, added to the WebView on attach and removed on
                // destroy. Its resultCode and resultMessage are read when the container exits.
                val jsbBridge = CashierJsbHandler()

                // Container errors end the flow with the container's own code and message.
                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    callback.onResult(Result.fail(code, msg, null, info))
                }
                
                override fun onWebViewAttached(
                    activity: Activity,
                    view: WebView,
                    url: String,
                    closableWebView: ClosableWebView
                ) {
                    super.onWebViewAttached(activity, view, url, closableWebView)
                    ServiceLocator.`get`(
                        JsbBridge::class.java
                    )?.addTypeHandler(view, jsbBridge)
                }

                override fun onWebViewDestroyed(activity: Activity, view: WebView, url: String) {
                    super.onWebViewDestroyed(activity, view, url)
                    ServiceLocator.`get`(
                        JsbBridge::class.java
                    )?.removeTypeHandler(view, jsbBridge)
                }

                // All four reporters and the callback share the handler's result, and success
                // means resultCode 0. For example, code 1 is logged with success false and passed
                // unchanged to Result.result.
                override fun onContainerExit() {
                    super.onContainerExit()
                    val success = jsbBridge.resultCode == 0
                    PaymentEventReporter.reportPayResult(info, payData,
                        success,
                        jsbBridge.resultCode,
                        jsbBridge.resultMessage
                    )
                    PaymentEventReporter.reportCallbackResult(
                        info,
                        payData,
                        success,
                        jsbBridge.resultCode,
                        jsbBridge.resultMessage
                    )
                    PaymentEventReporter.reportApiRequest(info,
                        payData,
                        success,
                        jsbBridge.resultCode,
                        jsbBridge.resultMessage
                    )
                    PayEventReporter.reportCashierExit(
                        info,
                        payData.miniGameParam,
                        success,
                        jsbBridge.resultCode,
                        jsbBridge.resultMessage
                    )
                    callback.onResult(
                        Result.result(
                            jsbBridge.resultCode,
                            jsbBridge.resultMessage,
                            null,
                            info
                        )
                    )
                }
                
                // On the cashier path the loading dialog from pay stays up until the page finishes
                // loading, covering order creation, certification and page load.
                override fun onPageFinished(webView: WebView, url: String) {
                    super.onPageFinished(webView, url)
                    dismissLoading()
                }
            }
        )
    }

    /**
     * Any previous dialog is dismissed first. A new one is created only for an active activity, so
     * the field may stay null.
     */
    private fun showLoading(activity: Activity) {
        loadingDialog?.dismiss()
        if (ExtensibleActivity.isActive(activity)) {
            loadingDialog = LoadingDialog(activity)
                .setFocusable(true)
                .setTimeout()
            loadingDialog?.show()
        }
    }

    /**
     * Clearing the field makes a second call do nothing, for example notifyResult after
     * onPageFinished.
     */
    private fun dismissLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Written by showLoading and cleared by dismissLoading. Because the holder is an object, every
     * payment shares this one field.
     */
    private var loadingDialog: LoadingDialog? = null
}
