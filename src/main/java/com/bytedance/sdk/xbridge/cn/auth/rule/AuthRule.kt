package com.bytedance.sdk.xbridge.cn.auth.rule

import com.bytedance.sdk.xbridge.cn.auth.config.PermissionConfig
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * The permission configs of one key, in the order given: a page's url takes the first whose pattern
 * it holds (a config without a pattern holds every url); a url that none holds gets public methods.
 */
class AuthRule(private val configs: List<PermissionConfig>) {

    fun resolve(url: String): PermissionConfig {
        return configs.firstOrNull { it.pattern?.matcher(url)?.find() ?: true }
            ?: PermissionConfig(null, IDLXBridgeMethod.Access.PUBLIC, emptyList(), emptyList())
    }
}
