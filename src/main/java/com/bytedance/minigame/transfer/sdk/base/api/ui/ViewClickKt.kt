/*
 * Extension functions that install a throttled click listener on a View, using either the default
 * 800 ms or a caller-given interval, and taking either a Kotlin lambda or a View.OnClickListener.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui

import android.view.View

/**
 * 针对 View 点击防抖动的 setOnClickListener 扩展方法
 */

fun View.setThrottledClick(clickListener: (View) -> Unit) {
    // Each call creates a new throttler, so the timer state belongs to that one listener
    // registration.
    setOnClickListener(ThrottledClickListener(clickListener = clickListener)::dispatchClick)
}

fun View.setThrottledOnClick(clickListener: View.OnClickListener) {
    setOnClickListener(ThrottledClickListener<View> { clickListener.onClick(it) }::dispatchClick)
}

fun View.setThrottledClickWithInterval(interval: Long, clickListener: (View) -> Unit) {
    setOnClickListener(ThrottledClickListener(interval, clickListener)::dispatchClick)
}

fun View.setThrottledOnClickWithInterval(interval: Long, clickListener: View.OnClickListener) {
    setOnClickListener(ThrottledClickListener<View>(interval) { clickListener.onClick(it) }::dispatchClick)
}
