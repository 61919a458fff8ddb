/*
 * Wraps Android resource lookups so a failure returns a fallback instead of throwing: "" for
 * strings, Color.TRANSPARENT for colors, 0 for dimensions and null for drawables. Each top-level
 * function reads from SdkContext.appContext and delegates to a Context extension that holds the
 * try/catch. Callers that have their own Context can use those extensions directly.
 * setHintTextSize resizes an EditText's existing hint with an absolute size span.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.style.AbsoluteSizeSpan
import android.widget.EditText

import com.bytedance.minigame.transfer.sdk.base.api.SdkContext

object ResourceHelper {

    fun getString(resId: Int): String {
        return SdkContext.appContext.getStringFromContext(resId)
    }

    fun Context.getStringFromContext(resId: Int): String {
        return try {
            // The extension receiver takes precedence over this object, so this calls
            // Context.getString and does not recurse.
            getString(resId)
        } catch (t: Throwable) {
            ""
        }
    }

    fun getString(resId: Int, vararg formatArgs: Any?): String {
        return (SdkContext.appContext).getFormattedStringFromContext(
            resId,
            *formatArgs
        )
    }

    fun Context.getFormattedStringFromContext(resId: Int, vararg formatArgs: Any?): String {
        return try {
            // Also calls Context.getString, which formats the arguments; a format error is caught
            // as well and yields "".
            getString(resId, *formatArgs)
        } catch (t: Throwable) {
            ""
        }

    }

    fun getColor(resId: Int): Int {
        return SdkContext.appContext.getColorFromContext(resId)
    }

    fun Context.getColorFromContext(resId: Int): Int {
        return try {
            // Context.getColor; a missing resource id ends up as Color.TRANSPARENT, which is 0.
            getColor(resId)
        } catch (t: Throwable) {
            return Color.TRANSPARENT
        }

    }

    fun getDimensionPixelSize2(resId: Int): Int {
        return SdkContext.appContext.getDimensionPixelSizeFromContext(resId)
    }

    fun Context.getDimensionPixelSizeFromContext(resId: Int): Int {
        return try {
            // Rounds the dimension to pixels and keeps any non-zero value at least 1 px.
            resources.getDimensionPixelSize(resId)
        } catch (t: Throwable) {
            0
        }
    }

    fun getDrawable(resId: Int): Drawable? {
        return SdkContext.appContext.getDrawableFromContext(resId)
    }

    fun Context.getDrawableFromContext(resId: Int): Drawable? {
        return try {
            getDrawable(resId)
        } catch (t: Throwable) {
            null
        }

    }

    /**
     * 调整输入框提示符的字体大小
     * @param editText  输入框组件
     * @param spValue   hint的sp值
     */
    fun setHintTextSize(editText: EditText?, spValue: Float) {
        // A null EditText or a null hint leaves everything unchanged.
        editText ?: return
        val hint = editText.hint ?: return
        val newHint = SpannableString(hint)// 获取输入框的hint值
        // 重新定义hint大小
        val newSize = (spValue + 0.5f).toInt()
        // With dip set to true, the span reads the size as dp rather than scaled pixels.
        val ass = AbsoluteSizeSpan(newSize, true)
        // The span runs from 0 to the hint's length, so it covers the whole hint.
        newHint.setSpan(ass, 0, newHint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) // 自定义改变字号
        // 设置hint
        editText.hint = SpannedString(newHint) // 新建一个SpannedString对象
    }
}
