/*
 * Sends payment and refund-page requests through a hop onto the UI thread, a FrequencyLimiter
 * throttle and a login check, then passes them to the PayApi resolved from ServiceLocator. Each
 * request is reported through AccountPayReporter first. The caller's callback is wrapped, so every
 * outcome reaches the caller only after a shared toast-and-report step. This includes the local
 * not-logged-in failure. Pay results go through handlePayResult, and refund results go through
 * RefundCallbackWrapper.
 */
package com.bytedance.minigame.transfer.sdk.impl.payment

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPayCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.api.callback.Result
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.ui.toast.ToastHelper2
import com.bytedance.minigame.transfer.sdk.impl.business.AccountPayReporter
import com.bytedance.minigame.transfer.sdk.impl.throttle.FrequencyLimiter
import com.bytedance.minigame.transfer.sdk.pay.api.PayApi

class PaymentServiceImpl : IPaymentService {

    companion object {
        private const val TAG = "PaymentService"
    }

    override fun pay(activity: Activity, orderInfo: OrderInfo, callback: IPayCallback) {
        SdkLogger.d(TAG, "PaymentService.pay, activity=$activity, orderInfo=$orderInfo, callback=$callback")
        // The throttle, the login check and the PayApi call all start on the UI thread, so the
        // local login failure is also reported and may toast from there.
        MainThreadHelper.runOnUiThread {
            FrequencyLimiter.throttle("PaymentService.pay") {
                AccountPayReporter.reportPayCall(orderInfo)
                val wrapperCallback = IPayCallback {
                    handlePayResult(orderInfo, callback, it)
                }
                // `!= true` treats a missing AccountService the same as a logged-out user. Both
                // fail with code -16000 and carry the order as data, and the return skips PayApi.
                if (ServiceLocator.resolve(AccountService::class.java)?.isLogin() != true) {
                    wrapperCallback.onResult(Result.fail(-16000, "用户未登录", null, orderInfo))
                    return@throttle
                }
                ServiceLocator.resolve(PayApi::class.java)
                    ?.pay(activity, orderInfo, wrapperCallback)
            }
        }
    }

    override fun showRefundPage(activity: Activity, callback: IRefundCallback) {
        SdkLogger.d(TAG, "PaymentService.showRefundPage, activity=$activity, callback=$callback")
        MainThreadHelper.runOnUiThread {
            FrequencyLimiter.throttle("PaymentService.showRefundPage") {
                AccountPayReporter.reportRefundCall()
                val wrapperCallback = RefundCallbackWrapper(callback)
                // Same login rule as pay. The failure goes through the wrapper, so it is reported
                // and may toast.
                if (ServiceLocator.resolve(AccountService::class.java)?.isLogin() != true) {
                    wrapperCallback.onFail(-16000, "用户未登录")
                    return@throttle
                }
                ServiceLocator.resolve(PayApi::class.java)
                    ?.showRefundPage(activity, wrapperCallback)
            }
        }
    }

    /**
     * 处理支付回调
     */
    private fun handlePayResult(
        orderInfo: OrderInfo,
        callback: IPayCallback,
        result: Result<OrderInfo>
    ) {
        // A toast appears only when the result failed, payToastWhenFail is set and the code is not
        // -15099. For example, code -16000 with the flag on shows the message, or the
        // network-error hint if the message is blank.
        if (!result.isSuccess() && SdkContext.initConfig.payToastWhenFail && result.code != -15099) {
            ToastHelper2.showTextToast(result.message.ifBlank { GlobalConfig.getInstance().getNetworkErrorHint() })
        }
        // Reports the order returned in the result when there is one, otherwise the order passed
        // in.
        AccountPayReporter.reportPayResult((result.data as OrderInfo?) ?: orderInfo, result.isSuccess(), result.code, result.message)
        callback.onResult(result)
    }

    private class RefundCallbackWrapper(private val callback: IRefundCallback) : IRefundCallback {
        override fun onExit(info: String) {
            callback.onExit(info)
        }

        override fun onSuccess() {
            AccountPayReporter.reportRefundResult(true)
            callback.onSuccess()
        }

        override fun onFail(code: Int, message: String) {
            // Unlike the pay path, no code is excluded here: any failure toasts when
            // refundToastWhenFail is set.
            if (SdkContext.initConfig.refundToastWhenFail) {
                ToastHelper2.showTextToast(message.ifBlank { GlobalConfig.getInstance().getNetworkErrorHint() })
            }
            AccountPayReporter.reportRefundResult(false, code, message)
            callback.onFail(code, message)
        }
    }
}
