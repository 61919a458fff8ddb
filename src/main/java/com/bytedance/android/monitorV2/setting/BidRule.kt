/*
 * Pairs a bid with a regex. Sorting puts rules with longer patterns first.
 */
package com.bytedance.android.monitorV2.setting

import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.text.Regex

data class BidRule(
    var bid: String,
    var regex: Regex
) : Comparable<BidRule> {
    // Rules with longer patterns sort first.
    override fun compareTo(other: BidRule): Int {
        val rule = (ZeusTransformUtils.preCheckCast(other, BidRule::class.java, "com.bytedance.minigame.transfer.plugin") as BidRule)
        // For patterns of length 5 and 12, the 5-length rule gets 12 - 5 = 7 and sorts after the
        // other.
        return rule.regex.pattern.length - regex.pattern.length
    }

    override fun toString(): String = "$bid: [$regex]"
}
