/*
 * Parses the provider's appId as a JSON object. It gives null when the provider or appId is
 * missing, or when the text isn't valid JSON.
 */
package com.bytedance.sdk.xbridge.cn.auth.permission

import org.json.JSONObject

class RawConfigSource : PermissionSource() {
    override fun loadPermissionConfig(): JSONObject? {
        return getConfigProvider()?.appId?.let { appId ->
            runCatching {
                JSONObject(appId)
            }.getOrNull()
        }
    }
}
