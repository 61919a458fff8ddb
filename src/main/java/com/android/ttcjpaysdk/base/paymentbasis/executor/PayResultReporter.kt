/*
 * Reports third-party payment outcomes in two ways. reportPayFailure sends a failure-reason event
 * to CJPayCallBackCenter. notifyPayResult builds a wallet_pay_callback payload and passes it to
 * the caller's callback as a JSON string. Both swallow exceptions; in notifyPayResult the callback
 * still fires with whatever fields were set before the failure.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.service2.ICJPayBasisPaymentService
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * 支付结果信息上报 util
 */
class PayResultReporter {

    companion object {
        /**
         * 通知 CJPayCallBackCenter 本次支付失败
         */
        fun reportPayFailure(payType: String, errorInfo: String) {
            try {
                val payTypeFlagJsonObj = JSONObject()
                payTypeFlagJsonObj.put("pay_type", payType)
                payTypeFlagJsonObj.put("failure_reason", errorInfo)
                // An exception from building the JSON or from onEvent is dropped, so the caller
                // gets no sign that the event was not sent.
                CJPayCallBackCenter.getInstance().onEvent("wallet_rd_thirdpartypay_failure_reason", payTypeFlagJsonObj)
            } catch (e: Exception) {
                // no-op
            }
        }

        /**
         * 通过回调通知支付结果.
         */
        fun notifyPayResult(
            method: String,
            resMsg: String,
            callback: ICJPayBasisPaymentService.OnPayResultCallback?
        ) {
            // When the wrapped value is null, the final onEvent call is skipped.
            val finalPayCallback = ZeusTransformUtils.wrapperContextForParams(callback, ICJPayBasisPaymentService.OnPayResultCallback::class.java, "com.bytedance.minigame.transfer.plugin")
            val eventParamsJson = JSONObject()
            try {
                eventParamsJson.put("method", method)
                // error_code and is_install are fixed at 1 and other_sdk_version is empty on every
                // call; only method and error_message vary.
                eventParamsJson.put("error_code", 1)
                eventParamsJson.put("error_message", resMsg)
                eventParamsJson.put("is_install", 1)
                eventParamsJson.put("other_sdk_version", "")
                val callBackCenter = CJPayCallBackCenter.getInstance()
                val trackJson = callBackCenter.getTrackParams()
                var key: String?
                if (trackJson != null) {
                    val keyIterator = trackJson.keys()
                    while (keyIterator.hasNext()) {
                        key = ZeusTransformUtils.preCheckCast(keyIterator.next(), String::class.java, "com.bytedance.minigame.transfer.plugin")
                        var valueString = trackJson.optString(key)
                        if (valueString == null) {
                            valueString = ""
                        }
                        eventParamsJson.put(key, valueString)
                    }
                }
            } catch (e: Exception) {
                // no-op
            }
            finalPayCallback?.onEvent("wallet_pay_callback", eventParamsJson.toString())
        }
    }
}
