/*
 * Parses a raw bridge message into read-only fields, all filled once in init. Invalid JSON, at
 * either the message or the params level, falls back to an empty JSONObject, and missing keys get
 * defaults, so parsing does not throw on bad input.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb

import org.json.JSONObject

class JsbDataRequest private constructor(val originalMessage: String = "{}") {

    val messageJson : JSONObject

    val namespace: String
    val func: String
    val messageType: String
    val callbackId: String
    val params: JSONObject

    val jssdk: String
    val appId: Int
    val timestamp: Long
    val iframeUrl: String

    init {
        messageJson = try {
            JSONObject(originalMessage)
        } catch (t: Throwable) { JSONObject() }

        namespace = messageJson.optString(NAMESPACE_KEY, "")
        func = messageJson.optString(FUNC_KEY, "")
        // A missing or blank type, for example "  ", is treated as CALL_TYPE.
        messageType = messageJson.optString(MSG_TYPE_KEY, "").run {
            if(isBlank()) CALL_TYPE else this
        }
        callbackId = messageJson.optString(CALLBACK_ID_KEY, "")
        // optString turns a nested object into its JSON text, so both {"params":{"a":1}} and
        // {"params":"{\"a\":1}"} yield {"a":1}, and anything unparsable becomes an empty object.
        params = try {
            JSONObject(messageJson.optString(PARAMS_KEY, "{}"))
        }catch (t: Throwable) { JSONObject() }

        jssdk = messageJson.optString(JSSDK_KEY, "")
        appId = messageJson.optInt(APP_ID_KEY, 0)
        // Without a timestamp in the message, the time of parsing is used, so two parses of the
        // same string can differ.
        timestamp = messageJson.optLong(TIMESTAMP_KEY, System.currentTimeMillis())
        iframeUrl = messageJson.optString(IFRAME_URL_KEY, "")
    }

    companion object RequestFactory {
        const val CALL_TYPE = "call"
        const val EVENT_TYPE = "event"

        private const val TIMESTAMP_KEY = "__timestamp"
        private const val CALLBACK_ID_KEY = "__callback_id"

        private const val PARAMS_KEY = "params"
        private const val NAMESPACE_KEY = "namespace"

        private const val FUNC_KEY = "func"
        private const val JSSDK_KEY = "JSSDK"

        private const val APP_ID_KEY = "appID"
        private const val IFRAME_URL_KEY = "__iframe_url"

        private const val MSG_TYPE_KEY = "__msg_type"

        fun fromMessage(originalMessage: String): JsbDataRequest {
            return JsbDataRequest(originalMessage)
        }
    }

}
