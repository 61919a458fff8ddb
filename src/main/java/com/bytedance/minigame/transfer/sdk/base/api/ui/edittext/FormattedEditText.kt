/*
 * Reformats its own text after every edit: spaces are stripped, the result is cut to 18 characters
 * and spaces are put back before raw positions 6 and 14. The rewrite fires the watcher again, and
 * the formatting flag turns that nested call into a no-op.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

/**
 * Input for an identity number, shown in groups of 6, 8 and 4 characters split by spaces (at
 * most 18 characters); readers remove the spaces.
 */
class FormattedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : EditText(context, attrs) {

    private var formatting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                // Characters past the 18th are dropped, wherever they were typed.
                val raw = s.toString().replace(" ", "").take(MAX_LENGTH)
                val grouped = StringBuilder()
                raw.forEachIndexed { index, c ->
                    if (index == 6 || index == 14) grouped.append(' ')
                    grouped.append(c)
                }
                // Only rewrites when the text differs, so text that is already formatted triggers
                // no further change.
                if (grouped.toString() != s.toString()) {
                    formatting = true
                    s.replace(0, s.length, grouped)
                    formatting = false
                }
            }
        })
    }

    companion object {
        private const val MAX_LENGTH = 18
    }
}
