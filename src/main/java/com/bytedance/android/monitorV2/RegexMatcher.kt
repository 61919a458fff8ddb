package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.setting.BidRule

/**
 * Finds the bid of a URL among the setting's regex rules: the rule with the longest pattern that
 * matches wins; no match gives "".
 */
object RegexMatcher {
    /**
     * Takes the first rule in sorted order whose regex is found anywhere in the URL, which need
     * not be a full match; an empty list gives "".
     */
    fun match(url: String, rules: List<BidRule>): String {
        return rules.sorted().firstOrNull { it.regex.containsMatchIn(url) }?.bid ?: ""
    }
}
