/*
 * A ClickableSpan that ignores clicks arriving within 500 ms of the last accepted one and draws
 * its text without an underline in a colour the subclass chooses.
 */
package com.ss.android.dypay.loading

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/**
 * 防抖点击事件 [ClickableSpan]
 */
abstract class DebouncedClickableSpan : ClickableSpan() {

    private var lastClickTime : Long = 0L

    /**
     * 设置防抖时间 ms
     */
    private val debounceIntervalMillis = 500

    override fun onClick(widget: View) {

        val currentClickTime = System.currentTimeMillis()

        // 距上次点击不足防抖时间时忽略本次点击
        val isClickValid =
            !(currentClickTime > 0 &&
                    lastClickTime >= 0 &&
                    (currentClickTime - lastClickTime) >= 0 && (currentClickTime - lastClickTime) < debounceIntervalMillis)

        // With the last accepted click at 1000 and this one at 1300, the gap of 300 is under 500,
        // so the click is ignored; at 1600 it runs.
        if (!isClickValid) {
            return
        }

        // Only accepted clicks move the window.
        lastClickTime = currentClickTime

        doClick(widget)
    }

    override fun updateDrawState(ds: TextPaint) {
        // 设置文字的颜色 和不要下滑线
        ds.isUnderlineText = false
        // getClickColor must return a string that Color.parseColor accepts, or it throws.
        ds.color = Color.parseColor(getClickColor())
    }

    /**
     * 可点击部分文字颜色
     */
    abstract fun getClickColor(): String

    /**
     * 点击事件
     */
    abstract fun doClick(widget: View?)
}
