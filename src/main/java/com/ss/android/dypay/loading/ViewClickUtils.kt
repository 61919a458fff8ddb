/*
 * Sets click listeners that run the action and then ignore clicks until the interval passes, 500
 * ms by default. The gate is Throttle.isEnabled rather than per-listener state, and it is reopened
 * by posting Throttle.ENABLE_AGAIN on the view.
 */
package com.ss.android.dypay.loading

import android.view.View

/**
 * View 防抖点击方案
 */
object ViewClickUtils {

    @JvmStatic
    fun setDebouncedClickListener(view: View?, doClick: (View) -> Unit) {
        val unit = doClick
        if (view != null) {
            setDebouncedClickListenerWithInterval(view, unit, 500L)
        }
    }

    @JvmStatic
    fun setDebouncedClickListenerWithInterval(view: View?, doClick: (View) -> Unit, intervalMillis: Long) {
        val unit = doClick
        if (view != null) {
            // Replaces any listener already on the view; a null view is skipped.
            view.setOnClickListener(DebouncedClickListener(view, intervalMillis, unit))
        }
    }

    private class DebouncedClickListener(
        private val targetView: View,
        private val intervalMillis: Long,
        doClick: (View) -> Unit
    ) :
        View.OnClickListener {

        private val doClick = doClick

        // 点击后暂时禁用, 间隔时间过后再恢复
        override fun onClick(view: View) {
            // Clicks that arrive while the gate is closed are dropped, not queued. The action
            // receives the stored view.
            if (Throttle.isEnabled) {
                Throttle.isEnabled = false
                targetView.postDelayed(Throttle.ENABLE_AGAIN, intervalMillis)
                this.doClick.invoke(targetView)
            }
        }

    }
}
