package com.android.ttcjpaysdk.base.network

import com.android.ttcjpaysdk.base.network.request.RequestFactory
import com.android.ttcjpaysdk.base.network.request.RequestInfo
import org.json.JSONObject

/**
 * The kit's requests: form posts to the gateway, sent through its dispatcher. The reply's JSON
 * goes to onSuccess; no reply, or one that is not JSON, goes to onFailure with the kit's error
 * object (code -99).
 */
object CJPayNetworkClient {

    @JvmStatic
    fun post(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: JsonCallback?) {
        RequestFactory.builder()
            .withUrl(url)
            .withQueryParams(params)
            .withHeaderParams(headers)
            .withCallback(object : com.android.ttcjpaysdk.base.network.request.JsonCallback() {
                override fun onSuccessJson(requestInfo: RequestInfo?, data: JSONObject) {
                    callback?.onSuccess(data)
                }

                override fun onError(requestInfo: RequestInfo?) {
                    callback?.onFailure(buildErrorResponse())
                }
            })
            .build()
            .send(false)
    }

    @JvmStatic
    fun sendRequest(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: JsonCallback?) {
        post(url, params, headers, callback)
    }
}
