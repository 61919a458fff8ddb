/*
 * Extensions that set TextView text size and line spacing, show or hide text by blankness, and
 * attach a TextChangeWatcher configured by a lambda.
 */
package com.android.ttcjpaysdk.base.json

import android.util.TypedValue
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.core.view.isVisible

inline fun TextView.setTextSizeInDip(size: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
}

inline fun TextView.setTextSizeByRes(@DimenRes dimenRes : Int) {
    // getDimension returns pixels, so the unit is PX rather than dip.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(dimenRes))
}

inline fun TextView.setLineSpacingExtra(@DimenRes dimenRes : Int, mult: Float = 1.0f) {
    setLineSpacing(context.resources.getDimension(dimenRes), mult)
}

/**
 * Blank input such as "  " sets empty text and makes the view GONE; other text is set as is and
 * shown.
 */
inline fun TextView.showText(text: String) {
    setText(text.takeIf { it.isNotBlank() }.orEmpty())
    isVisible = text.isNotBlank()
}

inline fun TextView.showColorText(text: String, @ColorInt color: Int) {
    showText(text)
    setTextColor(color)
}

/**
 * init runs on the new watcher before it is attached, so its callbacks are in place for the first
 * change.
 */
fun TextView.textWatcher(init: TextChangeWatcher.() -> Unit) {
    val watcher = TextChangeWatcher().also(init)
    addTextChangedListener(watcher)
}
fun EditText.textWatcher(init: TextChangeWatcher.() -> Unit) {
    val watcher = TextChangeWatcher().also(init)
    addTextChangedListener(watcher)
}
