/*
 * Holds named JS-to-native handlers in two scopes. One is a global name map in a
 * ConcurrentHashMap. The other is a set of per-WebView name maps with weak keys, guarded by
 * @Synchronized. Each ThreadedHandler pairs a handler lambda with a JsbThread. dispatch submits
 * the lambda to the executor that JsbExecutors returns for that thread. runHandler catches
 * anything the lambda throws, logs it and reports it with code -9999, so errors never reach the
 * dispatcher.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbThread
import com.bytedance.minigame.transfer.sdk.webview.impl.WebViewMonitor
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbContext
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbExecutors
import org.json.JSONObject
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

class JsCallNativeDelegate(private val messageType: String) {

    companion object {
        private const val TAG = "JsCallNativeDelegate"
    }

    private val handlersByName = ConcurrentHashMap<String, ThreadedHandler>()

    private val handlersByView = WeakHashMap<WebView, HashMap<String, ThreadedHandler>>()

    // === 全局 Handler 接口 ===

    fun registerHandler(name: String, handler: ThreadedHandler) {
        // Registering a name that already exists replaces the earlier handler.
        this.handlersByName[name] = handler
    }

    fun unregisterHandler(name: String) {
        this.handlersByName.remove(name)
    }

    fun getHandler(name: String): ThreadedHandler? {
        return this.handlersByName[name]
    }

    // === 特定 WebView 的 Handler 接口 ===

    @Synchronized
    fun registerViewHandler(webView: WebView, name: String, handler: ThreadedHandler) {
        // The first registration for a view creates its map. Registering the same name again for
        // that view overwrites the earlier handler.
        val map = this.handlersByView[webView] ?: HashMap()
        map[name] = handler
        this.handlersByView[webView] = map
    }

    @Synchronized
    fun unregisterViewHandler(webView: WebView, name: String) {
        // An unknown view gets a temporary empty map, so both removals become no-ops.
        val map = this.handlersByView[webView] ?: HashMap()
        map.remove(name)
        // 映射为空时移除该 WebView 的条目
        if (map.isEmpty()) {
            this.handlersByView.remove(webView)
        }
    }

    @Synchronized
    fun getViewHandler(view: WebView?, name: String): ThreadedHandler? {
        if (view == null) {
            return null
        }
        // Looks only at this view's map. A null view or an unregistered name gives null.
        return this.handlersByView[view]?.get(name)
    }

    /**
     * 定义 JSB Handler, 并指定执行其处理逻辑的线程
     */
    class ThreadedHandler(
        private val jsbThread: JsbThread,
        handler: JsbHandler.(JSONObject) -> Unit
    ) {
        /**
         * This is an extension lambda. jsbContext is passed as its receiver, so inside the handler
         * `this` is the JsbContext, seen as a JsbHandler.
         */
        private val handler: JsbHandler.(JSONObject) -> Unit

        init {
            this.handler = handler
        }

        /**
         * Returns at once. The handler runs later on the chosen executor's thread, so callers must
         * not expect it to have finished.
         */
        fun dispatch(jsbContext: JsbContext, data: JSONObject) {
            JsbExecutors.executorFor(jsbThread).execute {
                runHandler(jsbContext, data)
            }
        }

        private fun runHandler(jsbContext: JsbContext, data: JSONObject) {
            try {
                // The first argument of invoke is the lambda's receiver, and data is its
                // parameter.
                handler.invoke(jsbContext, data)
            } catch (e: Throwable) {
                SdkLogger.w(TAG, "js call native error", e)
                WebViewMonitor.reportJsbInvokeError(
                    jsbContext.dataRequest,
                    -9999,
                    e.message ?: "js call native error",
                    e
                )
            }
        }
    }
}
