/*
 * Exposes HTTP requests to web pages through the JS bridge. The x.request and request handlers
 * read fields such as header and body, while fetch reads headers and data; both hand the parsed
 * values to sendRequest. sendRequest rejects a blank url and sends GET directly. For POST it picks
 * json or form encoding from bodyType first, then from the Content-Type header, then from the
 * caller's default. The request goes out through a Retrofit-style interface built from the
 * NetworkManager service, and respond turns the asynchronous reply into a JSON result for the
 * page's success or error callback.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.bytedance.retrofit2.http.AddCommonParam
import com.bytedance.retrofit2.http.QueryMap
import com.bytedance.retrofit2.http.Url
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.HeaderMap
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.mime.FormBody
import com.bytedance.retrofit2.mime.TypedOutput
import com.bytedance.retrofit2.mime.TypedString
import org.json.JSONObject

/**
 * Holds no state, so every bridge call is independent; handlers report problems through JsbHandler
 * callbacks instead of throwing to the bridge.
 */
class XJsbNetwork : JsbTypes {

    /**
     * Missing fields fall back to defaults: POST, an empty url that sendRequest later rejects,
     * common params on, empty header and params maps, and an empty bodyType, which lets the
     * Content-Type header decide with json as the final fallback.
     */
    @JsbMethod(name = "x.request")
    fun xRequest(jsbContext: JsbHandler, data: JSONObject) {
        try {
            // 方法
            val method = data.optString("method", METHOD_POST)
            // url
            val url = data.optString("url", "")
            // 是否添加通用参数
            val addCommonParams = data.optBoolean("addCommonParams", true)
            // header
            val headers: Map<String, String> = JsonUtils.toStringMap(data.optJSONObject("header"))
            // query参数
            val params: Map<String, String> = JsonUtils.toStringMap(data.optJSONObject("params"))
            // body
            val body = data.optString("body", "")
            // body 类型
            val bodyType = data.optString("bodyType", "")

            sendRequest(jsbContext, method, url, addCommonParams, headers, params, body, bodyType, JSON_TYPE)
        } catch (e: Throwable) {
            // Any exception thrown while reading fields or building the request becomes a common
            // error carrying its message; Kotlin's toString() on a null message yields the text
            // null.
            jsbContext.callbackCommonError(e.message.toString())
        }
    }

    /**
     * Alias for x.request, with the same fields and defaults.
     */
    @JsbMethod(name = "request")
    fun request(jsbContext: JsbHandler, data: JSONObject) {
        xRequest(jsbContext, data)
    }

    /**
     * Differs from x.request in three ways: headers come from headers, the body comes from data
     * with body as the fallback, and an unresolved body type defaults to form instead of json.
     */
    @JsbMethod(name = "fetch")
    fun fetch(jsbContext: JsbHandler, data: JSONObject) {
        try {
            val method = data.optString("method", "POST")
            val url = data.optString("url", "")
            val addCommonParams = data.optBoolean("addCommonParams", true)
            val headers: Map<String, String> = JsonUtils.toStringMap(data.optJSONObject("headers"))
            val params: Map<String, String> = JsonUtils.toStringMap(data.optJSONObject("params"))
            // Example: with data set to an empty string and body set to a=1, the body is a=1; a
            // non-blank data always wins over body.
            val body = data.optString("data", "").ifBlank { data.optString("body", "") }
            val bodyType = data.optString("bodyType", "")
            sendRequest(jsbContext, method, url, addCommonParams, headers, params, body, bodyType, FORM_TYPE)
        } catch (e: Throwable) {
            jsbContext.callbackCommonError(e.message.toString())
        }
    }

    /**
     * defaultBodyType matters only for POST, and only when neither bodyType nor a Content-Type
     * header names a known type.
     */
    private fun sendRequest(
        jsbContext: JsbHandler,
        method: String,
        url: String,
        addCommonParams: Boolean,
        headers: Map<String, String>,
        params: Map<String, String>,
        body: String,
        bodyType: String,
        defaultBodyType: String,
    ) {
        if (url.isBlank()) {
            jsbContext.callbackParamsError("request url must not be empty")
            return
        }

        when {
            // The method is matched case-insensitively, so get also selects GET; a GET sends no
            // body and ignores bodyType.
            method.equals(METHOD_GET, ignoreCase = true) -> {
                sendGet(jsbContext, url, addCommonParams, headers, params)
            }

            method.equals(METHOD_POST, ignoreCase = true) -> {
                // Example: bodyType form wins over a Content-Type of application/json. A bodyType
                // of xml is ignored, and with the header content-type set to
                // application/x-www-form-urlencoded it resolves to form.
                val realBodyType = if (isKnownBodyType(bodyType)) {
                    bodyType
                } else {
                    resolveBodyType(headers, defaultBodyType)
                }
                when {
                    realBodyType.equals(JSON_TYPE, ignoreCase = true) -> {
                        // The body text goes through SafeJsonUtils.parseJsonObject and
                        // JsonUtils.toRequestBody, so this branch sends an object built from the
                        // string rather than the string itself.
                        sendPost(
                            jsbContext,
                            url,
                            addCommonParams,
                            headers,
                            params,
                            JsonUtils.toRequestBody(SafeJsonUtils.parseJsonObject(body))
                        )
                    }

                    realBodyType.equals(FORM_TYPE, ignoreCase = true) -> {
                        // Form bodies go through buildFormBody, which keeps non-JSON text
                        // unchanged.
                        sendPost(jsbContext, url, addCommonParams, headers, params, buildFormBody(body))
                    }
                }
            }

            else -> {
                // Any other method, including PUT or an empty string, gets a params error and no
                // request is made.
                jsbContext.callbackParamsError("x.request method must be GET or POST")
            }
        }
    }

    private fun isKnownBodyType(bodyType: String): Boolean {
        // Case-insensitive, so JSON and Form also count as explicit body types.
        return bodyType.equals(JSON_TYPE, ignoreCase = true) || bodyType.equals(FORM_TYPE, ignoreCase = true)
    }

    // Picks json or form from the Content-Type header, otherwise falls back to the default type.
    private fun resolveBodyType(headers: Map<String, String>, defaultBodyType: String): String {
        // Header names are compared case-insensitively, so content-type matches. The first
        // matching entry that names json or form decides; a value such as text/plain is skipped
        // and the loop goes on.
        for ((key, value) in headers) {
            if (key.equals(contentTypeHeader, ignoreCase = true)) {
                when {
                    // contains is used so values with parameters, such as application/json;
                    // charset=utf-8, still resolve to json.
                    value.lowercase().contains("application/json") -> return JSON_TYPE
                    value.lowercase().contains(formContentType) -> return FORM_TYPE
                }
            }
        }
        // Only json or form can come back from here, so the POST branch in sendRequest always
        // finds a match; an unknown default becomes json.
        return when (defaultBodyType) {
            JSON_TYPE, FORM_TYPE -> defaultBodyType
            else -> JSON_TYPE
        }
    }

    // A body that is not JSON is sent as a plain string; a JSON object becomes form fields.
    private fun buildFormBody(body: String): TypedOutput {
        // Example: a=1&b=2 is not valid JSON and is sent as is, while {"a":1} becomes one form
        // field per key.
        if (!SafeJsonUtils.isValidJson(body)) {
            return TypedString(body)
        }
        val formBody = FormBody()
        val bodyMap = JsonUtils.toStringMap(SafeJsonUtils.parseJsonObject(body))
        for ((key, value) in bodyMap) {
            formBody.addField(key, value)
        }
        return formBody
    }

    private fun sendGet(
        jsbContext: JsbHandler,
        url: String,
        addCommonParams: Boolean,
        headers: Map<String, String>,
        params: Map<String, String>,
    ) {
        // A Retrofit implementation of XJsbNetworkApi is created on every call from the
        // NetworkManager service; the reply arrives later in the enqueue callback, which passes it
        // to respond.
        ServiceLocator.instance.getService(NetworkManager::class.java)?.getRetrofit()?.let {
            it.create(XJsbNetworkApi::class.java)?.let { api ->
                api.get(url, addCommonParams, headers, params)?.enqueue { apiResponse ->
                    respond(jsbContext, apiResponse)
                }
            }
        }
    }

    private fun sendPost(
        jsbContext: JsbHandler,
        url: String,
        addCommonParams: Boolean,
        headers: Map<String, String>,
        params: Map<String, String>,
        body: TypedOutput,
    ) {
        // Same creation path as sendGet; only the HTTP verb and the prepared body differ.
        ServiceLocator.instance.getService(NetworkManager::class.java)?.getRetrofit()?.let {
            it.create(XJsbNetworkApi::class.java)?.let { api ->
                api.post(url, addCommonParams, headers, params, body)?.enqueue { apiResponse ->
                    respond(jsbContext, apiResponse)
                }
            }
        }
    }

    /**
     * Builds one result object for both outcomes. Only response.isSuccessful() chooses the success
     * or error callback, so an error reply still carries the status, headers and body.
     */
    private fun respond(jsbContext: JsbHandler, response: ApiResponse<String>) {
        val result = JSONObject()
        try {
            result.put("httpCode", response.httpCode)
            result.put("clientCode", response.httpCode)
            val header = JSONObject()
            // Headers with a null name or value are left out; a repeated name keeps its last value
            // because put overwrites.
            for (item in response.headers) {
                if (item.name != null && item.value != null) {
                    header.put(item.name, item.value)
                }
            }
            result.put("header", header)
            // response and raw hold the parsed body, while rawResponse and _raw hold the text, or
            // an empty string when the body is null.
            result.put("response", SafeJsonUtils.parseJsonObject(response.body))
            result.put("raw", SafeJsonUtils.parseJsonObject(response.body))
            result.put("responseType", JSON_TYPE)
            result.put("rawResponse", response.body ?: "")
            result.put("_raw", response.body ?: "")
        } catch (e: Throwable) {
            // Errors while filling the result are ignored; whatever was filled in is still delivered.
        }

        if (response.isSuccessful()) {
            jsbContext.callbackSuccess(result)
        } else {
            jsbContext.callbackCommonError(data = result)
        }
    }

    interface XJsbNetworkApi {

        @GET
        fun get(
            @Url url: String,
            @AddCommonParam addCommonParams: Boolean = true,
            @HeaderMap headers: Map<String, String> = mutableMapOf(),
            @QueryMap params: Map<String, String> = mutableMapOf(),
        ): AsyncCall<String>?

        @POST
        fun post(
            @Url url: String,
            @AddCommonParam addCommonParams: Boolean = true,
            @HeaderMap headers: Map<String, String> = mutableMapOf(),
            @QueryMap params: Map<String, String> = mutableMapOf(),
            @Body body: TypedOutput = JsonUtils.toRequestBody(JSONObject()),
        ): AsyncCall<String>?

    }
    /**
     * The json and form tokens are compared case-insensitively everywhere except the fallback in
     * resolveBodyType, which matches the default exactly.
     */
    companion object {
        private const val JSON_TYPE = "json"
        private const val FORM_TYPE = "form"
        private const val formContentType = "application/x-www-form-urlencoded"
        private const val contentTypeHeader = "Content-Type"
        private const val METHOD_GET = "GET"
        private const val METHOD_POST = "POST"
        private const val jsonContentType = "application/json"
    }
}
