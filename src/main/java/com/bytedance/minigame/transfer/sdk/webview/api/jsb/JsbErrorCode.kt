/*
 * Holds the bridge's integer result codes as compile-time constants. Each name only restates its
 * value's sign and magnitude, so any check against these codes depends on the numbers themselves.
 * Changing a value changes what every use of that constant sends or compares.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb

object JsbErrorCode {
    const val CODE_ZERO: Int = 0
    const val CODE_POS_1: Int = 1
    const val CODE_POS_2: Int = 2
    const val CODE_NEG_1: Int = -1
    const val CODE_NEG_2: Int = -2
    const val CODE_NEG_3: Int = -3
    const val CODE_NEG_4: Int = -4
    const val CODE_NEG_5: Int = -5
    const val CODE_NEG_6: Int = -6
    const val CODE_NEG_7: Int = -7
    const val CODE_NEG_8: Int = -8
    const val CODE_NEG_9: Int = -9
    const val CODE_NEG_10: Int = -10
    const val CODE_NEG_11: Int = -11
    const val CODE_NEG_12: Int = -12
    const val CODE_NEG_13: Int = -13
    const val CODE_NEG_999: Int = -999
    const val CODE_NEG_1000: Int = -1000
    const val CODE_NEG_1001: Int = -1001
    const val CODE_NEG_1002: Int = -1002
    const val CODE_NEG_1003: Int = -1003
    const val CODE_NEG_1004: Int = -1004
    const val CODE_1001: Int = 1001
    const val CODE_NEG_9999: Int = -9999
}
