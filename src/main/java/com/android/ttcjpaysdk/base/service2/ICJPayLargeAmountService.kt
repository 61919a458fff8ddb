/*
 * Starts a large-amount payment from a context plus optional transfer, tracking and host data.
 */
package com.android.ttcjpaysdk.base.service2

import android.content.Context

import org.json.JSONObject

interface ICJPayLargeAmountService : ICJPayService {
    fun largeAmountPay(
        context: Context,
        transferPayInfo: String?,
        trackInfo: JSONObject?,
        hostInfo: JSONObject?
    )
}
