/*
 * Declares a plugin that holds interceptors and is itself an interceptor, adding and removing them
 * and rewriting URLs.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.intercept

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.Plugin

/**
 * 保存拦截器的注册表
 */
interface InterceptorRegistry : Plugin,WebResourceInterceptor {
    fun addInterceptor(interceptor: WebResourceInterceptor)
    fun removeInterceptor(interceptor: WebResourceInterceptor)
    fun rewriteUrl(url: String): String
}
