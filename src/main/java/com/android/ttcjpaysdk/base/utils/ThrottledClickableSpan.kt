/*
 * Runs doClick only when at least 500 ms have passed since the last accepted click; clicks that
 * come sooner are dropped.
 */
package com.android.ttcjpaysdk.base.utils

import android.text.style.ClickableSpan
import android.view.View

abstract class ThrottledClickableSpan : ClickableSpan() {

    private var lastClickTime: Long = 0L
    private val clickIntervalMillis: Int = 500

    override fun onClick(widget: View) {
        val currentTime: Long = System.currentTimeMillis()
        // A non-positive current time or a clock earlier than the last click gives null, and the
        // click is not throttled.
        val currentInterval: Long? = if (currentTime > 0 && lastClickTime >=0 && currentTime - lastClickTime >= 0) (currentTime - lastClickTime) else null
        val isThrottledClick = (currentInterval != null && currentInterval < clickIntervalMillis)

        if (!isThrottledClick) {
            lastClickTime = currentTime
            doClick(widget)
        }
    }

    abstract fun doClick(widget: View)
}
