package com.bytedance.minigame.transfer.sdk.base.api.network

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import com.bytedance.retrofit2.b.Header
import com.bytedance.retrofit2.mime.TypedOutput

/**
 * Request callbacks get the headers as a mutable list of Header entries, and a body that may be null.
 * Response listeners get a mutable string map. Callbacks and listeners are removed through the
 * matching remove method. getHeader may return null.
 */
interface NetworkBridge : LifecycleListener {
    /**
     * 网络请求拦截表
     */
    interface RequestCallback {
        /**
         * 拦截
         */
        fun onRequest(url: String, headers: MutableList<Header>, body: TypedOutput?)
    }

    /**
     * 请求完成后，网络响应拦截表
     */
    interface ResponseListener {
        /**
         * 回调
         */
        fun onResponse(url: String, headers: MutableMap<String, String>)
    }

    /**
     * 可以修改请求头的网络请求拦截器
     */
    fun addRequestCallback(callback: RequestCallback)

    /**
     * 可以修改返回头的网络响应监听器
     */
    fun addResponseListener(listener: ResponseListener)

    /**
     * 设置公共头部
     */
    fun setCommonHeaders(headers: Map<String, String>)

    /**
     * setCookies
     */
    fun setCookies(cookies: MutableMap<String, String>)

    /**
     * setQueryParams
     */
    fun setQueryParams(params: Map<String, String>)

    /**
     * 移除网络请求拦截器
     */
    fun removeRequestCallback(callback: RequestCallback)

    /**
     * 移除网络响应监听器
     */
    fun removeResponseListener(listener: ResponseListener)
    /**
     * 给请求添加一个header头部
     */
    fun setHeader(key: String, value: String?)

    /**
     * setHeaders
     */
    fun setHeaders(headers: List<Header>)

    /**
     * setCookie
     */
    fun setCookie(key: String, value: String?)

    /**
     * 获取对应的Header的value
     */
    fun getHeader(key: String): String?
}
