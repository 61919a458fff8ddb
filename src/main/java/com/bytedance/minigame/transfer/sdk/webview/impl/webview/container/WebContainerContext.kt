/*
 * Keeps a process-wide registry from context IDs to per-container state, a host listener plus an
 * ActivityCollector. register adds an entry only when the ID is absent, generating an ID when the
 * given one is blank. When the collector reports no active activities, its exit callback
 * unregisters the context and notifies the listener.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.SafeJsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UuidUtils
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 网页容器上下文
 *
 * 负责管理单个网页容器的上下文信息，包括：
 * - 容器标识 ID
 * - 宿主应用的监听器
 * - Activity 集合器
 *
 * 提供全局的上下文管理功能。
 * 使用线程安全的 ConcurrentHashMap 存储上下文实例。
 */
class WebContainerContext(
    private val contextId: String,
    host: WebContainerHost?,
) {

    /**
     * Holds a ContextWrapper2 even when host is null; only the collector's exit callback sets it
     * to null.
     */
    var listener: WebContainerHost? = ContextWrapper2(
        ZeusTransformUtils.wrapperContextForParams(
            host, WebContainerHost::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as WebContainerHost?
    )
        private set

    /**
     * Unregisters this context first, then tells the listener the container exited, then clears
     * both fields so a later exit check finds nothing to notify.
     */
    var activityCollector: ActivityCollector? = ActivityCollector {
        remove(contextId)
        listener?.onContainerExit()
        listener = null
        activityCollector = null
    }
        private set

    companion object {
        /** 用于生成上下文 ID 的自增计数器 */
        private val idCounter: AtomicInteger = AtomicInteger(0)

        /**
         * Entries stay here until the exit callback or an explicit remove call drops them.
         */
        private val contexts: ConcurrentHashMap<String, WebContainerContext> = ConcurrentHashMap()

        /**
         * 通过上下文 ID 获取网页容器上下文
         *
         * @param contextId 上下文 ID
         * @return 如果存在则返回对应的上下文实例，否则返回 null
         */
        fun get(contextId: String): WebContainerContext? {
            return contexts[contextId]
        }

        /**
         * 注册新的网页容器上下文
         *
         * @param contextId 上下文 ID，为空白时会自动生成
         * @param host 容器宿主监听器
         * @return 上下文的唯一标识 ID
         */
        fun register(contextId: String?, host: WebContainerHost?): String {
            val ctxHost = ZeusTransformUtils.wrapperContextForParams(
                host, WebContainerHost::class.java, "com.bytedance.minigame.transfer.plugin"
            ) as WebContainerHost?
            // 需要新 ID 时，以自增计数器的值作为后缀生成
            val id = SafeJsonUtils.getNonBlankOr(contextId) {
                // getAndIncrement returns the value before incrementing, so the first generated ID
                // gets suffix 0, the next 1.
                UuidUtils.generateUuidWithSuffix(idCounter.getAndIncrement().toString())
            }
            // An existing context for this ID is reused and keeps its original host; the host
            // passed to this call is then not stored.
            var taskContext = contexts[id]
            if (taskContext == null) {
                taskContext = WebContainerContext(id, ctxHost)
                contexts[id] = taskContext
            }
            return id
        }

        /**
         * 移除指定的网页容器上下文
         *
         * @param contextId 要移除的上下文 ID
         */
        fun remove(contextId: String) {
            contexts.remove(contextId)
        }

        /**
         * 完成所有活动的网页容器 Activity
         *
         * 遍历所有注册的上下文，完成其关联的所有 Activity
         */
        fun finishAll() {
            // Iterates a copy because finishing activities can fire the exit callback, which
            // removes entries from contexts during the loop.
            HashMap(contexts).forEach { (_: String, context: WebContainerContext) ->
                context.activityCollector?.finishAll()
            }
        }
    }
}
