package com.bytedance.sdk.xbridge.cn.protocol.auth

/**
 * Where an authenticator joins the chain: HIGH ones run first.
 */
enum class AuthPriority {
    HIGH, LOW
}
