/*
 * Declares the fingerprint service modules register in CJPayServiceManager. Switching it on or off
 * reports through ICJPayFingerprintSwitchCallback, and a state query reports through
 * ICJPayFingerprintStateCallback.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import org.json.JSONObject

/**
 * The fingerprint-payment module: turns fingerprint payment on or off for a user and tells its state.
 */
interface ICJPayFingerprintService : ICJPayService {
    /**
     * Unlike closeFingerprint, the callback comes third here, before the host info and the order
     * and verification details.
     */
    fun openFingerprint(activity: Activity?, uid: String?, callback: ICJPayFingerprintSwitchCallback, hostInfo: JSONObject?,
                        orderNo: String?, verifyType: String?, verifyInfo: JSONObject?, source: String?)

    fun closeFingerprint(activity: Activity?, uid: String?, hostInfo: JSONObject?, callback: ICJPayFingerprintSwitchCallback)

    /**
     * The state arrives later, through onGetState, not as a return value.
     */
    fun queryFingerprintState(activity: Activity?, uid: String?, callback: ICJPayFingerprintStateCallback, hostInfo: JSONObject?)
}
