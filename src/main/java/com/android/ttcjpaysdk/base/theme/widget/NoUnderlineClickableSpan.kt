/*
 * Clickable span base that stops link text being underlined and paints it in the theme manager's
 * link color; subclasses supply the click handling.
 */
package com.android.ttcjpaysdk.base.theme.widget

import android.text.TextPaint
import com.android.ttcjpaysdk.base.theme.PaymentThemeManager
import com.android.ttcjpaysdk.base.utils.ThrottledClickableSpan

/**
 * 不带下划线、使用主题链接颜色的可点击文本
 */
abstract class NoUnderlineClickableSpan : ThrottledClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = false
        ds.color = PaymentThemeManager.instance.getLinkTextColor()
    }
}
