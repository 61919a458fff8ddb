/*
 * Wraps a click callback so it runs only when at least interval milliseconds of elapsedRealtime
 * have passed since the last accepted click.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui

import android.os.SystemClock

class ThrottledClickListener<T>(
    private val interval: Long = DEFAULT_INTERVAL,
    private val clickListener: (T) -> Unit
) {

    companion object {
        const val DEFAULT_INTERVAL = 800L
    }

    private var lastClickTime = 0L

    fun dispatchClick(v: T) {
        val now = SystemClock.elapsedRealtime()
        // Dropped clicks don't reset the timer: with 800 ms, clicks at 1000, 1500 and 1900 fire at
        // 1000 and 1900 only.
        if (now - lastClickTime >= interval) {
            lastClickTime = SystemClock.elapsedRealtime()
            clickListener(v)
        }
    }
}
