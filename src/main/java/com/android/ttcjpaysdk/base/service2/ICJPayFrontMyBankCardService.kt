/*
 * Contract for opening the bank-card pages from an activity with host info JSON.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import org.json.JSONObject

/** The bank-card module: shows the user's bank cards. */
interface ICJPayFrontMyBankCardService : ICJPayService {
    fun startFrontMyBankCard(activity: Activity?, hostInfo: JSONObject?)
}
