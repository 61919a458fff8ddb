/*
 * Holds nullable call limits: a call count, a frequency string and a URL list.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class MethodCallLimitsBean(
    val runtime_call_count: Int?,
    val runtime_call_frequency: String?,
    val url: List<String>?
) {
    fun getUrlList() = url
}
