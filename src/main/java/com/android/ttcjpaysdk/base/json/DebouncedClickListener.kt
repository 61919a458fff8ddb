/*
 * Wraps a click callback so it runs only while ClickGuard's shared enabled flag is set, and clears
 * that flag for the given interval.
 */
package com.android.ttcjpaysdk.base.json

import android.view.View

/**
 * 点击事件防抖
 */
internal class DebouncedClickListener<T : View>(

    private val view: T,

    private val interval: Long,

    private val doClick: (T) -> Unit

) : View.OnClickListener {

    override fun onClick(view: View?) {
        with(ClickGuard) {
            if (this.enabled) {
                // 先禁用点击，间隔结束后由延迟任务恢复
                this.enabled = false
                this.handler.postDelayed(this.ENABLE_AGAIN, interval)
                // The callback receives the view given at construction, not the clicked view
                // argument, which is ignored.
                doClick(this@DebouncedClickListener.view)
            }
        }
    }

}
