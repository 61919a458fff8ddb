/*
 * Declares a callback that reports a switch's outcome.
 */
package com.android.ttcjpaysdk.base.service2

/** How turning fingerprint payment on or off ended, and the state it is in now. */
interface ICJPayFingerprintSwitchCallback {
    /**
     * success tells whether the switch went through, and enabled tells the state afterwards, so a
     * failed attempt can still report enabled as true.
     */
    fun onResult(success: Boolean, enabled: Boolean, message: String?, style: Int)
}
