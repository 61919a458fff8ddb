/*
 * Groups a verify type, total length, version and time string with an optional list of SignSuiteV2
 * entries and a count.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class TASMEncryptInfo(
        val type: TASMVerifyType?,
        val totalLength: Int,
        val version: Int,
        val time: String,
        val signSuitesNumber: Int? = null,
        val signSuites: List<SignSuiteV2>? = null,
) {
    fun getTotalLengthValue() = totalLength
    fun getVerifyType() = type
    fun getSignSuitesList() = signSuites
}
