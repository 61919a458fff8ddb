/*
 * Holds the same three settings as LynxAuthSwitch, but each as a plain Int.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class LynxGlobalSettings(
    val signVerifyMode: Int,
    val enableJsbAuth: Int,
    val enableJsbCallLimit: Int
)
