/*
 * Contract for starting the real-name authorisation page; the outcome goes to a non-null
 * TTCJPayRealNameAuthCallback, while the activity, strings and host info may be null.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNameAuthCallback
import org.json.JSONObject

/** The real-name module: has the user authorise their real name to the merchant. */
interface ICJPayRealNameAuthService : ICJPayService {
    fun startCJPayRealNameAuthActivity(activity: Activity?, extParams: String?, logData: String?,
                                       callback: TTCJPayRealNameAuthCallback, hostInfo: JSONObject?)
}
