/*
 * Declares the payment entry points, starting a purchase for an order and opening the refund page,
 * each reporting back through a callback; implementations are also LifecycleListeners.
 */
package com.bytedance.minigame.transfer.sdk.pay.api

import android.app.Activity

import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPayCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface PayApi : LifecycleListener {
    fun pay(activity: Activity, orderInfo: OrderInfo, callback: IPayCallback)
    fun showRefundPage(activity: Activity, callback: IRefundCallback)
}
