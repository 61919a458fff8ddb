/*
 * Contract for opening the withdraw page from an activity with host info JSON.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import org.json.JSONObject

/** The withdraw module: takes money out of the wallet. */
interface ICJPayWithdrawService : ICJPayService {
    fun startCJPayWithdrawActivity(activity: Activity?, hostInfo: JSONObject?)
}
