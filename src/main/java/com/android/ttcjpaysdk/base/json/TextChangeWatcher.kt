/*
 * Adapts TextWatcher to optional Kotlin lambdas: each of the three callbacks passes its arguments
 * to the lambda stored by the matching setter, and does nothing while that lambda is null. Setting
 * a listener again replaces the earlier one.
 */
package com.android.ttcjpaysdk.base.json

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class TextChangeWatcher : TextWatcher {

    private var beforeTextListener: ((text: CharSequence?, start: Int, count: Int, after: Int) -> Unit)? = null

    private var onTextListener: ((text: CharSequence?, start: Int, before: Int, count: Int) -> Unit)? = null

    private var afterTextListener: ((editable: Editable?) -> Unit)? = null

    /**
     * These extension properties are members, so they can only be used inside this class or within
     * a with(watcher) block.
     */
    val TextView.isEmpty: Boolean
        get() = text.isEmpty()

    val TextView.isNotEmpty: Boolean
        get() = text.isNotEmpty()

    val TextView.isBlank: Boolean
        get() = text.isBlank()

    val TextView.isNotBlank: Boolean
        get() = text.isNotBlank()

    override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {
        beforeTextListener?.invoke(text, start, count, after)
    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        onTextListener?.invoke(text, start, before, count)
    }

    override fun afterTextChanged(editable: Editable?) {
        afterTextListener?.invoke(editable)
    }

    /**
     * Setters can be called before or after the watcher is attached, because each event reads the
     * current field.
     */
    fun setBeforeTextListener(listener: (text: CharSequence?, start: Int, count: Int, after: Int) -> Unit) {
        this.beforeTextListener = listener
    }

    fun setOnTextListener(listener: (text: CharSequence?, start: Int, before: Int, count: Int) -> Unit) {
        this.onTextListener = listener
    }

    fun setAfterTextListener(listener: (editable: Editable?) -> Unit) {
        this.afterTextListener = listener
    }

}
