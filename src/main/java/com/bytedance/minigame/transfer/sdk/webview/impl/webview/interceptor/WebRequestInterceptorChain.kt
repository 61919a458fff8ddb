/*
 * Routes WebView resource requests through an ordered list of interceptors and returns the first
 * non-null response. The same list can be changed at runtime through addInterceptor and
 * removeInterceptor.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.interceptor

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.InterceptorRegistry
import com.bytedance.minigame.transfer.sdk.webview.api.intercept.WebResourceInterceptor
import java.util.concurrent.CopyOnWriteArrayList

class WebRequestInterceptorChain : InterceptorRegistry {

    /**
     * Copy-on-write list, so the loop in shouldInterceptRequest walks a snapshot while other
     * threads add or remove interceptors.
     */
    private val interceptors = CopyOnWriteArrayList<WebResourceInterceptor>()

    init {
        // Registration order is query order: LocalFileInterceptor is asked before
        // RemoteResourceInterceptor, and the first non-null response wins.
        addInterceptor(LocalFileInterceptor())
        addInterceptor(RemoteResourceInterceptor())
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        for (interceptor in interceptors) {
            val result = interceptor.shouldInterceptRequest(view, request)
            if (result != null) {
                return result
            }
        }
        // Null means no interceptor answered, which includes the case of an empty list.
        return null
    }

    override fun addInterceptor(interceptor: WebResourceInterceptor) {
        // addIfAbsent compares with equals, so adding an equal interceptor again does nothing and
        // its place in the order stays the same.
        interceptors.addIfAbsent(interceptor)
    }

    override fun removeInterceptor(interceptor: WebResourceInterceptor) {
        interceptors.remove(interceptor)
    }

    /**
     * Delegates entirely to LocalFileInterceptor.buildFileUrl and keeps no state of its own.
     */
    override fun rewriteUrl(path: String): String = LocalFileInterceptor.buildFileUrl(path)

}
