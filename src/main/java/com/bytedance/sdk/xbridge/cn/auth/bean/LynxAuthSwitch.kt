/*
 * Holds the auth switch settings, all off by default.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class LynxAuthSwitch(
    val signVerifyMode: Int = 0,
    val enableJsbAuth: Boolean = false,
    val enableJsbCallLimit: Boolean =  false

) {
    companion object {

        /**
         * These are the valid signVerifyMode values; the default of 0 matches OFF.
         */
        const val SIGN_VERIFY_MODE_OFF = 0
        const val SIGN_VERIFY_MODE_ON = 1
        const val SIGN_VERIFY_MODE_STRICT = 2
    }
}
