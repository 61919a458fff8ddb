/*
 * Null-safe view helpers: the debounced click setup wraps the callback in DebouncedClickListener
 * and replaces any earlier click listener, and the other helpers change visibility or margins.
 */
package com.android.ttcjpaysdk.base.json

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

fun <T : View> T?.setDebouncedClick(doClick: (T) -> Unit) {
    // 默认防抖时长 500ms
    if (this != null) {
        setDebouncedClickWithInterval(doClick, 500L)
    }
}

fun <T : View> T?.setDebouncedClickWithInterval (doClick: (T) -> Unit, debounceInterval: Long) {
    if (this != null) {
        val listener = DebouncedClickListener(this, debounceInterval, doClick)
        this.setOnClickListener(listener)
    }
}

fun View.setViewVisible() {
    this.visibility = View.VISIBLE
}

fun View.setViewGone() {
    this.visibility = View.GONE
}

fun View.setViewInvisible() {
    this.visibility = View.INVISIBLE
}

fun TextView.setTextAndVisible(text: String?) {
    // Null or empty text hides the view with GONE and leaves its old text as it was, so "" keeps
    // the previous label.
    if ((text?.isNotEmpty()) == true) {
        this.text = text
        this.setViewVisible()
    } else {
        this.setViewGone()
    }
}

fun View.setMargins(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
    (this.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
        layoutParams.setMargins(left, top, right, bottom)
        // Reassigning layoutParams makes the view request a new layout; views whose params are not
        // MarginLayoutParams are left unchanged.
        this.layoutParams = layoutParams
    }
}
