/*
 * Loads the stored permission-config response from the provider's KeyValueStore and wraps it as
 * {"data": ...}. It gives null when there is no provider, no store, no stored value, or unparsable
 * text.
 */
package com.bytedance.sdk.xbridge.cn.auth.permission

import com.bytedance.sdk.xbridge.cn.auth.KeyValueStore
import org.json.JSONObject

/**
 * 从持久化存储中读取权限配置响应，并包装在 "data" 字段下
 */
class ResponseConfigSource : PermissionSource() {

    companion object {
        private const val protocolPrefix = "com.bytedance.sdk.xbridge.cn.protocol.permission"
        const val PERMISSION_CONFIG_RESPONSE_KEY = "${protocolPrefix}.permission_config_response"
    }


    override fun loadPermissionConfig(): JSONObject? {
        val store: KeyValueStore? = getConfigProvider()?.store
        return store
            ?.loadValue(PERMISSION_CONFIG_RESPONSE_KEY)
            ?.let { data ->
                runCatching {
                    JSONObject().apply {
                        // A stored value of {"a":1} yields {"data":{"a":1}}. Text that is not a
                        // JSON object makes JSONObject throw, and runCatching turns that into
                        // null.
                        put("data", JSONObject(data))
                    }
                }.getOrNull()
            }
    }
}
