/*
 * Verdict of one authenticator, where interrupt makes passed final and stops the chain.
 */
package com.bytedance.sdk.xbridge.cn.protocol.auth

data class AuthResult(
    val passed: Boolean,
    val interrupt: Boolean = false
)
