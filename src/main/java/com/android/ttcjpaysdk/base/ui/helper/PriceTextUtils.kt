/*
 * Helpers for showing a struck-through reference price. hasStandardPrice decides whether one
 * applies, switchVisibility swaps the two views, and buildStrikethroughText marks the text between
 * tildes.
 */
package com.android.ttcjpaysdk.base.ui.helper

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import com.android.ttcjpaysdk.base.ui.data.PriceInfo

object PriceTextUtils {

    /**
     * Compared exactly against price_zone_show_style, so the match is case-sensitive.
     */
    const val lineStyle = "LINE"

    /**
     * 判断是否需要展示划线价
     * @param priceInfo 价格信息数据类
     * @return 是否需要展示划线价
     */
    fun hasStandardPrice(priceInfo: PriceInfo?): Boolean {
        if (priceInfo == null) {
            return false
        }
        // All three conditions must hold: the LINE style, a non-empty description and a non-empty
        // amount.
        return priceInfo.price_zone_show_style == lineStyle &&
            priceInfo.standard_rec_desc.isNotEmpty() &&
            priceInfo.standard_show_amount.isNotEmpty()
    }

    /**
     * 切换控件显示可见性
     * @param hiddenView 需要隐藏的控件
     * @param visibleView 需要显示的控件
     */
    fun switchVisibility(hiddenView: View?, visibleView: View?) {
        // Null views are skipped; GONE also removes the hidden view's layout space.
        hiddenView?.visibility = View.GONE
        visibleView?.visibility = View.VISIBLE
    }

    /**
     * 对包含特殊字符 `~` 的文本应用删除线样式
     *
     * @param info 原始文本内容
     * @return 已应用删除线的 SpannableString，失败返回 null
     */
    fun buildStrikethroughText(info: String): SpannableString? {
        return try {
            val firstAppear = info.indexOfFirst { it == '~' }
            val lastAppear = info.indexOfLast { it == '~' }
            // Skips each tilde plus one neighbouring character. For "Was ~ 99 ~ now", first=4 and
            // last=9, so substring(6,8) gives "99". Removing the tildes gives "Was  99  now",
            // where "99" starts at 5, so the span covers 5 to 7.
            val strikeText = info.substring(firstAppear + 2, lastAppear - 1)
            val resultInfo = info.replace("~", "")
            val startIndex = resultInfo.indexOf(strikeText)
            SpannableString(resultInfo).apply {
                setSpan(
                    StrikethroughSpan(),
                    startIndex,
                    startIndex + strikeText.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        } catch (e: Exception) {
            // With no tilde, both indexes are -1 and substring(1,-2) throws, so the result is
            // null.
            null
        }
    }
}
