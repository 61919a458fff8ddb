/*
 * Declares the authorisation service that its module registers in CJPayServiceManager, with the
 * result reported through TTCJPayAlipayAuthCallback.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback

/**
 * The Alipay authorisation, which the Alipay module offers beside its payments.
 */
interface ICJPayAlipayAuthService : ICJPayService {
    /**
     * showLoading is passed to the service as the caller's choice of whether to show loading
     * during the authorisation.
     */
    fun authAlipay(activity: Activity?, infoStr: String?, showLoading: Boolean, callback: TTCJPayAlipayAuthCallback)
}
