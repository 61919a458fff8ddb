/*
 * Null-tolerant helpers: a blank string falls back to a lazily built value, and null or malformed
 * JSON text becomes false or an empty JSONObject instead of an exception.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import org.json.JSONObject

object SafeJsonUtils {
    fun getNonBlankOr(
        value: String?,
        fallback: () -> String,
    ): String {
        return if (value?.isNotBlank() == true) value else fallback()
    }

    fun isValidJson(json: String?): Boolean {
        if (json == null) {
            return false
        }
        return runCatching {
            // Only object text passes, so a JSON array string returns false.
            JSONObject(json).let {
                true
            }
        }.getOrElse {
            false
        }
    }

    fun parseJsonObject(
        json: String?,
    ): JSONObject {
        if (json == null) {
            return JSONObject()
        }
        return runCatching {
            JSONObject(json)
        }.getOrElse {
            JSONObject()
        }
    }
}
