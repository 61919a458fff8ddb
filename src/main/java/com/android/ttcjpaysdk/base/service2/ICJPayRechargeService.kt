/*
 * Contract for opening the recharge page from an activity with host info JSON.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import org.json.JSONObject

/** The recharge module: tops the wallet up. */
interface ICJPayRechargeService : ICJPayService {
    fun startCJPayRechargeActivity(activity: Activity?, hostInfo: JSONObject?)
}
