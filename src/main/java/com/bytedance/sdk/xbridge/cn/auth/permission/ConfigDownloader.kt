package com.bytedance.sdk.xbridge.cn.auth.permission

import org.json.JSONObject

/**
 * Asks the permission config server, through the app's provider, for the app's config.
 */
class ConfigDownloader : PermissionSource() {

    companion object {
        const val API_HOST = "https://auth.example/xbridge/permission/config/v1/"
    }

    override fun loadPermissionConfig(): JSONObject? {
        val provider = getConfigProvider() ?: return null
        val params = mapOf(
            "app_id" to provider.appId, "device_id" to provider.deviceId,
            "version_code" to provider.versionCode.toString(), "channel" to provider.channel,
            "region" to provider.region, "language" to provider.language
        )
        val response = provider.sendRequest(API_HOST, params, "GET", ByteArray(0)) ?: return null
        return runCatching { JSONObject(response) }.getOrNull()?.takeIf { it.optJSONObject("data") != null }
    }
}
