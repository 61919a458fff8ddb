/*
 * Declares a callback that receives a single Boolean state.
 */
package com.android.ttcjpaysdk.base.service2

/** Whether fingerprint payment is on. */
interface ICJPayFingerprintStateCallback {
    fun onGetState(open: Boolean)
}
