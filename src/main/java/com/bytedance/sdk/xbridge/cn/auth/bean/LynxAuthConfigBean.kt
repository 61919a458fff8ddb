/*
 * Carries one auth config entry as plain data; only the per-method call limit map may be null.
 */
package com.bytedance.sdk.xbridge.cn.auth.bean

data class LynxAuthConfigBean(
    val type: String,
    val safe_urls: List<String>,
    val public_key: PublicKey2,
    val group: String,
    val included_methods: List<String>,
    val excluded_methods: List<String>,
    val method_call_limits: Map<String, MethodCallLimitsBean>?
)
