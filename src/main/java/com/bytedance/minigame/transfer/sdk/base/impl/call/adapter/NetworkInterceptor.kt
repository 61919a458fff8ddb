/*
 * Adds shared headers to requests passing through it and reports each request to registered
 * callbacks before it proceeds. Headers and callbacks sit in concurrent collections, so they can
 * change from any thread; proceed uses whatever is present when it runs.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.call.adapter

import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.retrofit2.Response2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

internal object NetworkInterceptor : com.bytedance.retrofit2.intercept.Interceptor {

    private val commonHeaders = ConcurrentHashMap<String, String>()
    private val handlers = CopyOnWriteArrayList<NetworkBridge.RequestCallback>()

    /**
     * Passing null removes the key, which is how a common header is cleared.
     */
    fun putHeader(key: String, value: String?) {
        if (value == null) {
            commonHeaders.remove(key)
        } else {
            commonHeaders[key] = value
        }
    }

    fun putHeaders(headers: Map<String, String>) {
        headers.forEach { putHeader(it.key, it.value) }
    }

    /**
     * addIfAbsent stops a callback from being registered twice, so it runs once per request.
     */
    fun addHandler(handler: NetworkBridge.RequestCallback) {
        handlers.addIfAbsent(handler)
    }

    fun removeHandler(handler: NetworkBridge.RequestCallback) {
        handlers.remove(handler)
    }

    override fun proceed(chain: com.bytedance.retrofit2.intercept.Interceptor.InterceptorChain?): Response2<*>? {
        if (chain == null) {
            return null
        }
        val request = chain.request()
        if (request == null) {
            return chain.proceed(request)
        }
        val originHeaders = request.getHeaders() ?: emptyList()
        // Names match exactly, case included, so a request header differing only in case does not
        // block the common one.
        val originKeys = originHeaders.map { it.name }.toSet()
        val newHeaders = ArrayList(originHeaders)
        commonHeaders.forEach {
            val key = it.key
            val value = it.value
            // 如果请求中重复了header与common header相同，以请求中为主
            if (!originKeys.contains(key) && key.isNotBlank() && value.isNotBlank()) {
                newHeaders.add(com.bytedance.retrofit2.b.Header(key, value))
            }
        }

        val url = request.url ?: ""
        val body = request.getBody()
        // Callbacks receive the merged list, so they see the common headers that will be sent.
        handlers.forEach {
            it.onRequest(url, newHeaders, body)
        }

        // The request is rebuilt so the added headers are part of what is sent.
        val newRequest = request.newBuilder().headers(newHeaders).build()
        return chain.proceed(newRequest)
    }
}
