/*
 * Parsed form of one page message.
 */
package com.bytedance.sdk.bridge.js.handler

import org.json.JSONObject

/**
 * A page's call: {"__msg_type": "call", "__callback_id": .., "func": .., "params": {..}}.
 */
class BridgeRequest(val func: String, val callbackId: String?, val params: JSONObject) {
    companion object {
        /** Null for a message that is not JSON or names no method. */
        fun fromMessage(message: String?): BridgeRequest? {
            val json = try {
                // A null message returns null without parsing.
                JSONObject(message ?: return null)
            } catch (e: Exception) {
                return null
            }
            val func = json.optString("func")
            // optString gives "" for a missing key, so absent and empty func are both rejected.
            if (func.isEmpty()) return null
            // A missing callback id becomes "", and missing or non-object params an empty object.
            return BridgeRequest(func, json.optString("__callback_id"), json.optJSONObject("params") ?: JSONObject())
        }
    }
}
