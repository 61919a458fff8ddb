/*
 * Builds a reduced copy of a monitoring payload. Only `pid`, `bid`, `context`, `env` and `release`
 * are carried over, and every non-string value inside `context` is turned into a string.
 */
package com.bytedance.android.monitorV2.payload

import org.json.JSONObject

class PayloadNormalizer {

    companion object NormalizerCompanion {

        /**
         * 清洗json
         */
        fun normalize(json: JSONObject?): JSONObject {
            // A null input returns this empty object rather than null.
            val result = JSONObject()
            if (json != null) {
                JsonUtils.putStringValue(
                    result,
                    "pid",
                    JsonUtils.getStringValue(json, "pid")
                )
                JsonUtils.putStringValue(
                    result,
                    "bid",
                    JsonUtils.getStringValue(json, "bid")
                )
                val context = JsonUtils.getObjectValue(json, "context")
                if (context != null) {
                    // Only values under keys already present are rewritten, so the set of keys
                    // being iterated does not change.
                    val it = context.keys()
                    while (it.hasNext()) {
                        val key = it.next()
                        val value = context[key]
                        // A non-null, non-string value becomes its `toString()` text; for example,
                        // 42 becomes "42", and a nested object becomes its JSON text.
                        if (value != null && value !is String) {
                            JsonUtils.putStringValue(context, key, value.toString())
                        }
                    }
                    JsonUtils.putObjectValue(result, "context", context)
                }
                // `env` is copied as read, without the string conversion applied to `context`.
                JsonUtils.putObjectValue(result, "env", JsonUtils.getValue(json, "env"))
                JsonUtils.putStringValue(
                    result,
                    "release",
                    JsonUtils.getStringValue(json, "release")
                )
            }
            return result
        }
    }
}
