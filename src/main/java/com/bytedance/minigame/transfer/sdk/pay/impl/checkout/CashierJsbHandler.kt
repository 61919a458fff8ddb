/*
 * Bridges a cashier web page to native payment: it launches payment, checks whether an app can
 * open a given scheme, reports device info, and records payment-result events. Each bridge method
 * answers through the JsbHandler callbacks. The payment-result event is the only writer of
 * resultCode and resultMessage, which keep the last reported outcome for code outside this class
 * to read.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.checkout

import android.os.Build
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import org.json.JSONObject

class CashierJsbHandler : JsbTypes {

    /**
     * Starts at 4, which matches the default message (statusText(4)), so readers see that outcome
     * if no CashierPaymentResult event ever arrives.
     */
    var resultCode: Int = 4
        private set

    var resultMessage: String = "取消支付"
        private set

    @JsbMethod(name = "ttcjpay.ttpay")
    fun pay(jsbContext: JsbHandler, data: JSONObject) {
        // If the bridge has no activity, the top activity backup is used instead; if both are
        // null, a params error is returned and payment never starts.
        val activity = jsbContext.activity
            ?: ActivityLifecycle.topActivityBackup
        if (activity == null) {
            jsbContext.callbackParamsError("can not attach activity!")
            return
        }

        // The result callback wraps the SDK's code and message under "cj_data" in a success
        // response.
        CjPaySdkLauncher.startPay(
            activity,
            data
        ) { cjPayResultCode, cjPayResultMsg ->
            jsbContext.callbackSuccess(JSONObject().apply {
                put(
                    "cj_data", JSONObject().apply {
                        put("code", cjPayResultCode)
                        put("msg", cjPayResultMsg)
                    }
                )
            })
        }
    }

    @JsbMethod(name = "ttcjpay.isAppInstalled")
    fun isAppInstalled(jsbContext: JsbHandler, data: JSONObject) {
        // Nested lookups try "scheme", then "schema", then "open_url" as fallbacks; if all three
        // are blank, the check below rejects the call.
        val scheme = SafeJsonUtils.getNonBlankOr(
            SafeJsonUtils.getNonBlankOr(data.optString("scheme", "")) {
                data.optString("schema", "")
            }
        ) {
            data.optString("open_url", "")
        }
        if (scheme.isBlank()) {
            jsbContext.callbackParamsError()
            return
        }

        val installed = AppInfoUtils.canHandleScheme(SdkContext.appContext, scheme)
        jsbContext.callbackSuccess(JsonObjectBuilder {
            // Both keys carry the same 1/0 flag.
            putValue("installed", if (installed) 1 else 0)
            putValue("isInstalled", if (installed) 1 else 0)
        })
    }

    @JsbMethod(name = "ttcjpay.deviceInfo")
    fun deviceInfo(jsbContext: JsbHandler, data: JSONObject) {
        jsbContext.callbackSuccess(JsonObjectBuilder {
            putValue("sdk_version", CJPayBasicUtils.getSdkVersion())
            putValue("os_api", Build.VERSION.SDK_INT.toString())
            putValue("device_platform", "android")
            putValue("platform", "3")
            val (width, height) = ScreenMetrics.getRealScreenSize()
            // Resolution always puts the longer side first, e.g. 1080 by 2400 becomes "2400*1080"
            // in either orientation.
            val minSide = width.coerceAtMost(height)
            val maxSide = width.coerceAtLeast(height)
            putValue("resolution", "${maxSide}*$minSide")
        })
    }

    @JsbMethod(type = "event", name = "CashierPaymentResult")
    fun onPaymentResult(jsbContext: JsbHandler, data: JSONObject) {
        // A missing "code" keeps the previous code; a blank "msg" falls back to the text for the
        // new code, e.g. code 2 with empty msg gives statusText(2).
        resultCode = data.optInt("code", resultCode)
        resultMessage = SafeJsonUtils.getNonBlankOr(data.optString("msg", "")) {
            statusText(resultCode)
        }
    }

    companion object {
        /**
         * Codes 0 to 4 map to fixed messages; any other code gets the unknown-status message.
         */
        private fun statusText(code: Int): String {
            return when (code) {
                0 -> "支付成功"
                1 -> "支付超时"
                2 -> "支付失败"
                3 -> "支付关闭"
                4 -> "取消支付"
                else -> "订单状态未知"
            }
        }
    }
}
