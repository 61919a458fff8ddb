/*
 * Models a call answer whose code can still be changed after it is built; named factories fix the
 * code and a default message. toJSON is what JsBridgeDelegate.callbackMessage puts under __params.
 */
package com.bytedance.sdk.bridge.model

import org.json.JSONObject

/**
 * The answer of one bridge call, as the page receives it: {"code": .., "msg": .., "data": {..}}.
 * Code 1 is success, 0 an error, -1 a call the page may not make, -2 an unknown method and -3
 * missing parameters.
 */
class BridgeResult(var code: Int, val message: String?, val data: JSONObject?) {

    /**
     * A null message becomes "" and null data becomes {}, so the page never sees JSON nulls. For
     * example, createSuccessEmptyResult() gives {"code":1,"msg":"","data":{}}.
     */
    fun toJSON(): JSONObject = JSONObject().apply {
        put("code", code)
        put("msg", message ?: "")
        put("data", data ?: JSONObject())
    }

    override fun toString(): String = toJSON().toString()

    companion object {
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = 0
        const val CODE_NO_PRIVILEGE = -1
        const val CODE_NOT_FOUND = -2
        const val CODE_PARAMS_ERROR = -3

        // JvmOverloads gives Java callers the overloads (), (data) and (data, msg).
        @JvmStatic
        @JvmOverloads
        fun createSuccessResult(data: JSONObject? = null, msg: String? = null) = BridgeResult(CODE_SUCCESS, msg, data)

        @JvmStatic
        fun createSuccessEmptyResult() = BridgeResult(CODE_SUCCESS, null, null)

        // Unlike createSuccessResult, the message comes first here. createErrorResultWithData
        // builds the same result but requires both arguments.
        @JvmStatic
        @JvmOverloads
        fun createErrorResult(msg: String? = null, data: JSONObject? = null) = BridgeResult(CODE_ERROR, msg, data)

        @JvmStatic
        fun createErrorResultWithData(msg: String?, data: JSONObject?) = BridgeResult(CODE_ERROR, msg, data)

        @JvmStatic
        fun createErrorEmptyResult() = BridgeResult(CODE_ERROR, null, null)

        /** An answer that says nothing: no code the page can act on, no data. */
        @JvmStatic
        fun createEmptyResult() = BridgeResult(CODE_ERROR, null, null)

        // The -1, -2 and -3 factories carry a fixed message, so the page sees a reason even when
        // there is no data.
        @JvmStatic
        fun createNoPrivilegeResult() = BridgeResult(CODE_NO_PRIVILEGE, "no privilege", null)

        @JvmStatic
        fun createMethodNotFoundResult() = BridgeResult(CODE_NOT_FOUND, "method not found", null)

        // msg may be null, and toJSON then sends it as "".
        @JvmStatic
        fun createParamsErrorResult(msg: String?) = BridgeResult(CODE_PARAMS_ERROR, msg, null)
    }
}
