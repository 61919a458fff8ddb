package com.bytedance.sdk.xbridge.cn.auth.manager

import com.bytedance.sdk.xbridge.cn.auth.PermissionConfigProvider
import com.bytedance.sdk.xbridge.cn.auth.permission.ResponseConfigSource
import org.json.JSONObject

/**
 * The app's permission config provider, and the config in force: each config loaded is stored
 * (its "data") for the next start's ResponseConfigSource.
 */
object PermissionConfigManager {
    private var configProvider: PermissionConfigProvider? = null

    fun setConfigProvider(provider: PermissionConfigProvider?) {
        configProvider = provider
    }

    fun getConfigProvider(): PermissionConfigProvider? = configProvider

    fun updateConfig(config: JSONObject) {
        val data = config.optJSONObject("data") ?: return
        configProvider?.store?.saveValue(ResponseConfigSource.PERMISSION_CONFIG_RESPONSE_KEY, data.toString())
    }
}
