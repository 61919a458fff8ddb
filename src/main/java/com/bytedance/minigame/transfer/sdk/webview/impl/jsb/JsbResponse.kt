/*
 * Builds the responses sent back over the bridge and wraps each one in envelope, a JSONObject
 * holding the message type, callback id, event id and params. Error responses and events wrap
 * their data as code, msg and data, while plain callbacks pass data through unchanged. Before
 * wrapping, Long values may be turned into strings, depending on a bigIntStrategy value.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb

import org.json.JSONArray
import org.json.JSONObject

class JsbResponse private constructor(val messageType: String = "", val callbackId: String = "", val eventId: String = "", val params: JSONObject = JSONObject()) {

    companion object ResponseFactory {
        private const val CALLBACK_ID_KEY = "__callback_id"
        private const val PARAMS_KEY = "__params"
        private const val MSG_TYPE_KEY = "__msg_type"
        private const val EVENT_TYPE = "event"

        private const val EVENT_ID_KEY = "__event_id"

        private const val CALLBACK_TYPE = "callback"
        private const val CODE_KEY = "code"
        private const val MSG_KEY = "msg"
        private const val DATA_KEY = "data"

        private const val BIG_INT_STRATEGY_KEY = "bigIntStrategy"
        private const val STRATEGY_DEFAULT = 0
        private const val STRATEGY_STRING = 1
        private const val STRATEGY_RAW = 2

        /**
         * The strategy comes from the request's own params, so the caller picks it when making the
         * call; callbackId is reused as eventId.
         */
        fun createErrorResponse(jsbDataRequest: JsbDataRequest, code: Int, message: String, data: JSONObject): JsbResponse {
            val params = JSONObject().apply {
                // If a put throws, the remaining keys are skipped and the partly filled object is
                // kept.
                kotlin.runCatching {
                    put(CODE_KEY, code)
                    put(MSG_KEY, message)
                    put(DATA_KEY, convertBigInts(data, jsbDataRequest.params.optInt(BIG_INT_STRATEGY_KEY, STRATEGY_DEFAULT)))
                }
            }

            return JsbResponse(messageType = CALLBACK_TYPE, callbackId = jsbDataRequest.callbackId, eventId = jsbDataRequest.callbackId, params = params)
        }

        fun createCallback(jsbDataRequest: JsbDataRequest, data: JSONObject): JsbResponse {
            // Unlike the other factories, data here is neither wrapped in code and msg nor
            // converted.
            return JsbResponse(messageType = CALLBACK_TYPE, callbackId = jsbDataRequest.callbackId, eventId = jsbDataRequest.callbackId, params = data)
        }

        fun createEvent(eventName: String, data: JSONObject): JsbResponse {
            val params = JSONObject().apply {
                kotlin.runCatching {
                    put(CODE_KEY, 1)
                    put(MSG_KEY, "success")
                    // The strategy is read from the event data itself, so data containing
                    // "bigIntStrategy":1 has its Long values turned into strings.
                    put(DATA_KEY, convertBigInts(data, data.optInt(BIG_INT_STRATEGY_KEY, STRATEGY_DEFAULT)))
                }
            }

            return JsbResponse(messageType = EVENT_TYPE, callbackId = eventName, eventId = eventName, params = params)
        }

        /**
         * Long 转 String
         */
        private fun convertBigInts(json: JSONObject, strategy: Int): JSONObject {
            // Any strategy other than 0 or 2 converts; with 1, a Long value 9007199254740993
            // becomes the string "9007199254740993" while Int values stay numbers.
            if(strategy == STRATEGY_DEFAULT || strategy == STRATEGY_RAW) return json
            // Builds a new object instead of editing json, and on any exception returns the
            // original json unconverted.
            return kotlin.runCatching {
                JSONObject().apply {
                    json.keys().forEach {
                        when(val v = json.get(it)) {
                            is JSONObject -> put(it, convertBigInts(v, strategy))
                            is JSONArray -> put(it, convertBigInts(v, strategy))
                            is Long -> put(it, v.toString())
                            else -> put(it, v)
                        }
                    }
                }
            }.getOrElse { json }
        }

        /**
         * Array counterpart that keeps element order and recurses into nested objects and arrays
         * the same way.
         */
        private fun convertBigInts(array: JSONArray, strategy: Int): JSONArray {
            if(strategy == STRATEGY_DEFAULT || strategy == STRATEGY_RAW) return array
            return kotlin.runCatching {
                JSONArray().apply {
                    for(i in 0 until array.length()) {
                        when(val v = array.get(i)) {
                            is JSONObject -> put(convertBigInts(v, strategy))
                            is JSONArray -> put(convertBigInts(v, strategy))
                            is Long -> put(v.toString())
                            else -> put(v)
                        }
                    }
                }
            }.getOrElse { array }
        }

    }

    /**
     * Computed once at construction from the constructor values.
     */
    val envelope = JSONObject().apply {
        kotlin.runCatching {
            put(MSG_TYPE_KEY, messageType)
            put(CALLBACK_ID_KEY, callbackId)
            put(EVENT_ID_KEY, eventId)
            put(PARAMS_KEY, params)
        }
    }

}
