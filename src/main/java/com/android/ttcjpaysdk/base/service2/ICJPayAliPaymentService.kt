/*
 * Declares the service that ICJPayAliPaymentService modules register: one signing call whose
 * outcome comes back through OnSignResultCallback.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity

/**
 * The Alipay module: signs a deduction agreement with Alipay on its own, and reports the outcome.
 */
interface ICJPayAliPaymentService : ICJPayService {
    interface OnSignResultCallback {
        fun onResult(code: Int, msg: String?)
    }

    /**
     * Activity, params and ids may all be null; the result arrives later as a code and msg.
     */
    fun independentSign(activity: Activity?, signParams: String?, appId: String?, merchantId: String?, callback: OnSignResultCallback)
}
