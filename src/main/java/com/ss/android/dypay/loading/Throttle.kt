/*
 * Holds a shared enabled flag, reset to true by ENABLE_AGAIN.
 */
package com.ss.android.dypay.loading

class Throttle {
    companion object {
        val ENABLE_AGAIN: Runnable = EnableAgainTask

        var isEnabled = true
            set
        const val DEFAULT_INTERVAL = 500L
    }
}
