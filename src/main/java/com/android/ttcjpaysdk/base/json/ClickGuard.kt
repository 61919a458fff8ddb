/*
 * Holds process-wide click-throttling state: a 500 ms default interval, an enabled flag and a
 * main-looper handler.
 */
package com.android.ttcjpaysdk.base.json

import android.os.Handler
import android.os.Looper

class ClickGuard {
    companion object {
        var interval: Long = DEFAULT_INTERVAL
        var enabled: Boolean = true
        /**
         * Posting this later re-enables clicks.
         */
        val ENABLE_AGAIN: Runnable = Runnable {
            enabled = true
        }
        val handler = Handler(Looper.getMainLooper())
        const val DEFAULT_INTERVAL = 500L
    }
}
