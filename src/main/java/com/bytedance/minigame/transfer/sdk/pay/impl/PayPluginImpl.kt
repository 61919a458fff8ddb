/*
 * Serves PayApi as a lifecycle listener. Once startup finishes, it initializes the payment SDK on
 * a worker thread, and it hands pay and refund requests straight to PaymentFlow and RefundManager.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPayCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.minigame.transfer.sdk.pay.api.PayApi
import com.bytedance.minigame.transfer.sdk.pay.impl.checkout.CjPaySdkLauncher
import com.bytedance.minigame.transfer.sdk.pay.impl.checkout.PaymentFlow
import com.bytedance.minigame.transfer.sdk.pay.impl.feedback.RefundManager

class PayPluginImpl : BaseLifecycleListener(), PayApi {

    override fun onStartFinish(context: Context) {
        // The base listener's handling runs first, before the SDK init is queued.
        super.onStartFinish(context)
        // The init is posted to ThreadPool.work, so this callback returns before
        // CjPaySdkLauncher.init has finished.
        ThreadPool.work.execute {
            initPayService(context)
        }
    }

    private fun initPayService(context: Context) {
        CjPaySdkLauncher.init(context)
    }

    override fun pay(activity: Activity, orderInfo: OrderInfo, callback: IPayCallback) {
        // This runs on the caller's thread with no thread switch; the whole payment flow,
        // including its callback, is left to PaymentFlow.
        PaymentFlow.pay(activity, orderInfo, callback)
    }

    override fun showRefundPage(activity: Activity, callback: IRefundCallback) {
        RefundManager.showRefundPage(activity, callback)
    }
}
