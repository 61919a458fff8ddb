/*
 * Groups two callback types under the payment service's interface: OnPayResultCallback reports a
 * pay's end by code along with events and messages, and OnResultCallback hands back one JSON
 * result.
 */
package com.android.ttcjpaysdk.base.service2

import android.content.Context
import org.json.JSONObject

/**
 * The basic payment module's callbacks: how an outside pay (a third-party app) reports back.
 */
interface ICJPayBasisPaymentService : ICJPayService {

    /**
     * Each of success, failure and cancel gets the code, so an implementation can tell outcomes
     * apart both by method and by code.
     */
    interface OnPayResultCallback {
        fun onSuccess(code: Int)

        fun onFailure(code: Int)

        fun onCancel(code: Int)

        fun onEvent(event: String, params: String)

        fun onShowErrorInfo(context: Context, msg: String)

        fun onDisplayCMBEnterToast(context: Context, msg: String)
    }

    interface OnResultCallback {
        fun onResult(result: JSONObject)
    }
}
