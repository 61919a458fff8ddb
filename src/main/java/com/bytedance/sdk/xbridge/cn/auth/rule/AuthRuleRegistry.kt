package com.bytedance.sdk.xbridge.cn.auth.rule

import java.util.concurrent.ConcurrentHashMap

/**
 * The auth rules of the last permission config, by the key a call's data names.
 */
object AuthRuleRegistry {
    private val rules = ConcurrentHashMap<String, AuthRule>()

    fun register(key: String, rule: AuthRule) {
        rules[key] = rule
    }

    fun findAuthRule(key: String): AuthRule? = rules[key]
}
