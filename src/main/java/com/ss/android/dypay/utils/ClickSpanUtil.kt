/*
 * Builds a SpannableString and attaches one ClickableSpan over the first occurrence of a
 * substring; null text, no match or a failed setSpan all return the text without the span.
 */
package com.ss.android.dypay.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ClickableSpan
import com.volcengine.zeus.transform.ZeusTransformUtils

object ClickSpanUtil {

    /**
     * 创建可点击的链接文本
     * @param fullText 完整文本
     * @param params 可点击的文本部分
     * @param clickSpan 点击监听器
     * @return 带有点击效果的 SpannableString
     */
    fun createLinkSpannable(fullText: String?, params: String, clickSpan: ClickableSpan): SpannableString {
        val mString  = ZeusTransformUtils.preCheckCast(fullText, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence?
        val spannable = SpannableString(mString ?: "")
        try {
            // The match is case-sensitive and takes the first hit only; e.g. "Read terms" with
            // "terms" gives start 5 and end 10.
            val start = spannable.toString().indexOf(params)
            if (start >= 0) {
                val end = start + params.length
                spannable.setSpan(clickSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            // 出错时返回未设置点击效果的文本
        }
        return spannable
    }
}
