/*
 * Keeps a per-WebView map of global props and serves it to page JavaScript through an interface
 * named __globalprops. The companion tracks one module per WebView and touches that map only
 * inside runOnUiThread blocks. Registering creates the module on first use; later register or
 * refresh calls merge props into it. On each JavaScript read, updateMode decides whether the
 * registry's global and view handlers add to the map before it is serialized.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.props

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MapToJson
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.JsbWebViewHolder

import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

import org.json.JSONObject

class GlobalPropsModule(
    private val webView: JsbWebViewHolder,
    private val originalGlobalProps: JSONObject,
    private val updateMode: Int
) {
    /**
     * Only mode 1 reads this flag: the first successful compareAndSet claims the single
     * regeneration.
     */
    private val hasUpdate = AtomicBoolean(false)
    /**
     * A concurrent map because JavascriptInterface methods run on the WebView's bridge thread,
     * while updates arrive from the UI thread.
     */
    private val filedMap = ConcurrentHashMap<String, Any>().apply {
        putAll(JsonUtils.toMap(originalGlobalProps))
    }

    @JavascriptInterface
    fun getGlobalProps(): String {
        generateGlobalProps()
        return MapToJson.toJsonObject(filedMap).toString()
    }

    /**
     * Example: with {a:1,b:2}, merging {b:3} gives {a:1,b:3}, but with reset it gives {b:3}.
     */
    fun updateGlobalProps(globalProps: JSONObject, reset: Boolean) {
        if (reset) {
            filedMap.clear()
        }
        filedMap.putAll(JsonUtils.toMap(globalProps))
    }

    // updateMode 0: never regenerate; 1: regenerate on the first read only; 2: regenerate on every read
    private fun generateGlobalProps() {
        if (updateMode == 0) return
        // Any updateMode other than 1 or 2 never regenerates, the same as 0.
        if (
            updateMode == 2
            || (updateMode == 1 && hasUpdate.compareAndSet(false, true))
        ) {
            val globalPropsJsbContext = GlobalPropsJsbContext(webView)
            // Handlers mutate this fresh JSON copy. Global handlers run first, so view handlers
            // see and may overwrite their keys.
            val curMap = MapToJson.toJsonObject(filedMap)
            // 使用全局JSB生成启动参数
            JsbHandlerRegistry.getGlobalHandlers()
                .forEach { it.handle(globalPropsJsbContext, curMap) }
            // 使用自定义JSB生成启动参数
            JsbHandlerRegistry.getViewHandlers(webView.webView)
                .forEach { it.handle(globalPropsJsbContext, curMap) }
            // Only adds or overwrites; keys a handler deleted from curMap stay in filedMap.
            filedMap.putAll(JsonUtils.toMap(curMap))
        }
    }

    companion object {
        private const val TAG = "GlobalPropsModule"
        private const val GLOBAL_PROPS_ABILITY_NAME = "__globalprops"
        private val globalPropsMap = WeakHashMap<WebView, GlobalPropsModule>()

        /**
         * Merges into an existing module. Otherwise it creates one only when register is true,
         * with its initial props taken as given and reset having no effect.
         */
        fun refreshGlobalProps(
            webView: WebView,
            globalProps: JSONObject,
            reset: Boolean,
            register: Boolean,
            updateMode: Int
        ) {
            MainThreadHelper.runOnUiThread {
                val module = globalPropsMap[webView]
                if (module != null) {
                    module.updateGlobalProps(globalProps, reset)
                } else if (register) {
                    registerGlobalProps(
                        webView,
                        globalProps,
                        updateMode,
                        true,
                        reset
                    )
                }
            }
        }

        /**
         * If a module already exists, it merges the props only when update is true; otherwise the
         * call does nothing.
         */
        fun registerGlobalProps(
            webView: WebView,
            globalProps: JSONObject,
            updateMode: Int,
            update: Boolean,
            reset: Boolean
        ) {
            MainThreadHelper.runOnUiThread {
                val module = globalPropsMap[webView]
                if (module == null) {
                    try {
                        val vm = GlobalPropsModule(
                            JsbWebViewHolder.getOrCreate(webView),
                            globalProps,
                            updateMode
                        )
                        // If this throws, the error is logged and nothing is stored, so a later
                        // call tries registration again.
                        webView.addJavascriptInterface(
                            vm,
                            GLOBAL_PROPS_ABILITY_NAME
                        )
                        // Stored only after the interface was added, so the map never holds a
                        // module that page JavaScript cannot reach.
                        globalPropsMap[webView] = vm
                    } catch (e: Throwable) {
                        SdkLogger.w(
                            TAG,
                            "registerGlobalPropsAbility error! global props is not available!",
                            e
                        )
                    }
                } else if (update) {
                    module.updateGlobalProps(globalProps, reset)
                }
            }
        }
    }
}
