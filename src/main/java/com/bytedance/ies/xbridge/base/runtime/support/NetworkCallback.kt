/*
 * Defines the callback contract for a network request, in which both outcomes carry the attempt
 * number and the status code may be null.
 */
package com.bytedance.ies.xbridge.base.runtime.support

import java.util.LinkedHashMap
import org.json.JSONObject

interface NetworkCallback {

    fun onSuccess(
        body: JSONObject?,
        responseHeader: LinkedHashMap<String, String>?,
        statusCode: Int?,
        attempt: Int
    )

    fun onFailure(
        statusCode: Int?,
        throwable: Throwable,
        attempt: Int
    )

    /**
     * The default body returns null, so implementers may leave this method out; only onSuccess and
     * onFailure must be overridden.
     */
    fun onResponse(
        body: JSONObject,
        responseHeader: LinkedHashMap<String, String>,
        rawResponse: String,
        throwable: Throwable,
        statusCode: Int?,
        attempt: Int
    ): Unit? = null
}
