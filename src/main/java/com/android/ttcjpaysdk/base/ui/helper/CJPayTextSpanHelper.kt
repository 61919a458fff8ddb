/*
 * Builds SpannableStrings that put a color or click span over part of a text, located either by
 * the first match of a substring or by an explicit start to end range. Each builder swallows
 * exceptions from span setup and returns the text unstyled. Every span uses flag 33,
 * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at its edges is not included.
 */
package com.android.ttcjpaysdk.base.ui.helper

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.bytedance.minigame.transfer.plugin.R

object CJPayTextSpanHelper {

    @JvmStatic
    fun createColorSpan(context: Context?, totalText: String?, params: String, colorRes: Int): SpannableString {
        // Null text becomes an empty string, so this method never returns null, unlike the others.
        val spannableString = SpannableString(totalText ?: "")
        try {
            val text = spannableString.toString()
            // Only the first match is colored. For "Pay 10 now" and params "10", start is 4 and
            // the span covers 4 until 6.
            val start = text.indexOf(params)
            if (start >= 0) {
                // A null context throws here inside the try, and the text comes back without
                // color.
                val color = ContextCompat.getColor(context!!, colorRes)
                spannableString.setSpan(ForegroundColorSpan(color), start, start + params.length, 33)
            }
        } catch (e: Exception) {
            // 静默处理异常
        }
        return spannableString
    }

    @JvmStatic
    fun createDarkSpan(text: String?, start: Int, end: Int): SpannableString? {
        return createForegroundSpan(text, start, end, Color.parseColor("#222222"))
    }

    @JvmStatic
    fun createForegroundSpan(text: String?, start: Int, end: Int, color: Int): SpannableString? {
        var used: SpannableString? = null
        if (text.isNullOrEmpty()) return used
        val spannableString = SpannableString(text)
        try {
            // Out-of-range or reversed indices make setSpan throw, and the catch returns the plain
            // text.
            spannableString.setSpan(ForegroundColorSpan(color), start, end, 33)
        } catch (e: Exception) {
            // 静默处理异常
        }
        return spannableString
    }

    @JvmStatic
    fun createHighlightSpan(context: Context?, text: String?, highlightText: String?): SpannableString? {
        if (text.isNullOrEmpty()) return null
        val spannableString = SpannableString(text)

        if (highlightText != null) {
            try {
                val fullText = spannableString.toString()
                val start = fullText.indexOf(highlightText)
                // Without a context no color can be resolved, so the text is returned plain.
                if (start >= 0 && context != null) {
                    val color = ContextCompat.getColor(context, R.color.cj_pay_color_black_34)
                    spannableString.setSpan(ForegroundColorSpan(color), start, start + highlightText.length, 33)
                }
            } catch (e: Exception) {
                // 静默处理异常
            }
        }

        return spannableString
    }

    @JvmStatic
    fun createClickableSpan(text: String?, start: Int, end: Int, clickableSpan: ClickableSpan?): SpannableString? {
        var used: SpannableString? = null
        if (text.isNullOrEmpty()) return used
        val spannableString = SpannableString(text)

        // A null span still returns a plain copy of the text, not null.
        if (clickableSpan != null) {
            try {
                spannableString.setSpan(clickableSpan, start, end, 33)
            } catch (e: Exception) {
                // 静默处理异常
            }
        }

        return spannableString
    }
}
