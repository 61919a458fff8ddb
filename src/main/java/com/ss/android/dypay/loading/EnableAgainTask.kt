/*
 * A Runnable that turns the shared Throttle flag back on.
 */
package com.ss.android.dypay.loading

internal object EnableAgainTask : Runnable {
    override fun run() {
        Throttle.isEnabled = true
    }
}
