/*
 * Keeps JS bridge message handlers in two scopes: a global list that applies to every WebView, and
 * per-WebView lists that apply to a single view. The global list is copy-on-write, so it needs no
 * lock. The per-view map is guarded by this object's monitor through @Synchronized. Its keys are
 * weak, so a view's entry goes away once the WebView is garbage-collected.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.props

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler.JsbMessageHandler
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

object JsbHandlerRegistry {

    // 全局共享的 JSB Handler（对所有 WebView 生效）
    private val globalHandlers = CopyOnWriteArrayList<JsbMessageHandler>()

    // 与某个特定 WebView 关联的 JSB Handler（仅对该 WebView 生效）
    // 使用弱引用作为 key，避免内存泄漏
    private val viewHandlers =
        WeakHashMap<WebView, ArrayList<JsbMessageHandler>>()

    // === 全局 Handler 接口 ===

    fun addGlobalHandler(handler: JsbMessageHandler) {
        // Adding the same handler twice keeps only one entry, because addIfAbsent compares with
        // equals.
        this.globalHandlers.addIfAbsent(handler)
    }

    fun removeGlobalHandler(handler: JsbMessageHandler) {
        this.globalHandlers.remove(handler)
    }

    /**
     * Returns the live list, not a copy. An iteration sees the contents as they were when it
     * started.
     */
    fun getGlobalHandlers(): List<JsbMessageHandler> = this.globalHandlers

    // === 特定 WebView 的 Handler 接口 ===

    @Synchronized
    fun addViewHandler(view: WebView, handler: JsbMessageHandler) {
        var handlers = this.viewHandlers[view]
        if (handlers == null) {
            // A view seen for the first time gets a new list. Putting an existing list back below
            // is harmless.
            handlers = ArrayList()
        }
        if (!handlers.contains(handler)) {
            handlers.add(handler)
        }
        this.viewHandlers[view] = handlers
    }

    @Synchronized
    fun removeViewHandler(view: WebView, handler: JsbMessageHandler) {
        // An unknown view falls back to a throwaway empty list, so removing from it changes
        // nothing.
        val handlers = this.viewHandlers[view] ?: ArrayList()
        handlers.remove(handler)

        // 列表为空时移除该 WebView 的条目
        if (handlers.isEmpty()) {
            this.viewHandlers.remove(view)
        }
    }

    @Synchronized
    fun getViewHandlers(view: WebView?): List<JsbMessageHandler> {
        if (view == null) {
            return emptyList()
        }
        // Copies the list while holding the lock, so callers can iterate it while other threads
        // add or remove handlers.
        return this.viewHandlers[view]?.toList() ?: emptyList()
    }
}
