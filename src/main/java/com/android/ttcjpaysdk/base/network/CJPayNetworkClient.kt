/*
 * Wraps the kit's RequestFactory and HttpDispatcher in static calls for Java and Kotlin callers.
 * post, postForm and sendRequest all build the same request, with params as query params and with
 * headers, while postJson builds one with a JSON body; both go out through send. jsonCallback
 * adapts the kit's request callback to the caller's JsonCallback. get hands its request to the
 * dispatcher's enqueueGet, fetchStream goes straight to the dispatcher's OkHttp client, and the
 * asset readers never touch the network.
 */
package com.android.ttcjpaysdk.base.network

import com.android.ttcjpaysdk.base.PayHostInfo

import com.android.ttcjpaysdk.base.network.request.HttpDispatcher
import com.android.ttcjpaysdk.base.network.request.RequestFactory
import com.android.ttcjpaysdk.base.network.request.RequestInfo
import android.net.Uri
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The kit's requests: form posts to the gateway, sent through its dispatcher. The reply's JSON
 * goes to onSuccess; no reply, or one that is not JSON, goes to onFailure with the kit's error
 * object (code -99).
 */
object CJPayNetworkClient {

    /**
     * Builds the request from the url, the params as query params and the headers, and sends it;
     * both maps may be null.
     */
    @JvmStatic
    fun post(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: JsonCallback?) {
        RequestFactory.builder()
            .withUrl(url)
            .withQueryParams(params)
            .withHeaderParams(headers)
            .withCallback(jsonCallback(callback))
            .build()
            .send(false)
    }

    /**
     * Each request gets its own adapter. A null callback is allowed and simply drops the reply,
     * whether it succeeds or fails.
     */
    private fun jsonCallback(callback: JsonCallback?) = object : com.android.ttcjpaysdk.base.network.request.JsonCallback() {
        override fun onSuccessJson(requestInfo: RequestInfo?, data: JSONObject) {
            callback?.onSuccess(data)
        }

        override fun onError(requestInfo: RequestInfo?) {
            callback?.onFailure(buildErrorResponse())
        }
    }

    /**
     * Same request as post; the name only gives callers a second entry point.
     */
    @JvmStatic
    fun postForm(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: JsonCallback?) {
        post(url, params, headers, callback)
    }

    /** Posts the body as JSON; the query params, when given, go on the url. */
    @JvmStatic
    fun postJson(url: String, query: Map<String, String>?, headers: Map<String, String>?, body: String?, callback: JsonCallback?) {
        // The query is appended to whatever query the url already has and is encoded by Uri; for
        // example, path?a=1 with {b: "2"} becomes path?a=1&b=2.
        val target = Uri.parse(url).buildUpon()
        query?.forEach { (key, value) -> target.appendQueryParameter(key, value) }
        // A null body is sent as an empty JSON object; a body that is not valid JSON throws while
        // the request is being built, so nothing is sent.
        RequestFactory.builder()
            .withUrl(target.toString())
            .withJsonBody(JSONObject(body ?: "{}"))
            .withHeaderParams(headers)
            .withCallback(jsonCallback(callback))
            .build()
            .send(false, true)
    }

    /**
     * GETs the url and hands its body to the callback as a stream (null when the request fails),
     * after onStart; async sends it on the client's threads, otherwise on the caller's.
     */
    @JvmStatic
    fun fetchStream(url: String?, callback: StreamCallback, async: Boolean) {
        // onStart runs on the caller's thread before the call is even made, in both modes.
        callback.onStart()
        val call = HttpDispatcher.getInstance().client.newCall(Request.Builder().url(url ?: "").build())
        val handler = object : Callback {
            // A failed call hands null to onStreamReady rather than the exception, so the callback
            // only learns that no stream came.
            override fun onFailure(call: Call, e: IOException) = callback.onStreamReady(null)

            // A response without a body also gives null; a stream, when given, is handed over
            // unread.
            override fun onResponse(call: Call, response: Response) = callback.onStreamReady(response.body()?.byteStream())
        }
        if (async) {
            call.enqueue(handler)
        } else {
            try {
                // execute blocks the caller until a response comes; an IOException from it is
                // routed to the same onFailure, so both modes end in exactly one onStreamReady.
                handler.onResponse(call, call.execute())
            } catch (e: IOException) {
                handler.onFailure(call, e)
            }
        }
    }

    @JvmStatic
    fun get(url: String, headers: Map<String, String>?, callback: JsonCallback?) {
        // The request goes through the dispatcher's enqueueGet rather than send, with headers only
        // and no query params of its own.
        HttpDispatcher.getInstance().enqueueGet(RequestFactory.builder()
            .withUrl(url)
            .withHeaderParams(headers)
            .withCallback(jsonCallback(callback))
            .build())
    }

    /** The JSON of a file of the app's assets; empty when there is none or it is not JSON. */
    @JvmStatic
    fun readLocalAsset(name: String?): JSONObject = try {
        // A null app context or name throws at the !!, and a missing file or text that is not JSON
        // throws too; the catch turns every one of these into an empty object.
        JSONObject(PayHostInfo.appContext!!.assets.open(name!!).bufferedReader().use { it.readText() })
    } catch (e: Exception) {
        JSONObject()
    }

    /**
     * Treats the path as an asset name; it never reads the file system directly.
     */
    @JvmStatic
    fun readJsonFromPath(path: String?): JSONObject = readLocalAsset(path)

    /**
     * A third name for post, sending the same request.
     */
    @JvmStatic
    fun sendRequest(url: String, params: Map<String, String>?, headers: Map<String, String>?, callback: JsonCallback?) {
        post(url, params, headers, callback)
    }
}
