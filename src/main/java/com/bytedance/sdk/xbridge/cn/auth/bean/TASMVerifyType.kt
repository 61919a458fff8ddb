/*
 * Maps integer codes to two verify types, SIGN and URL.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

enum class TASMVerifyType(val type: Int) {
    SIGN(978000000),
    URL(347294400);

    companion object {
        fun getType(type: Int): TASMVerifyType? {
            // These codes must match the enum constants above; any other code yields null.
            return when(type) {
                978000000 -> SIGN
                347294400 -> URL
                else -> null
            }
        }
    }
}
