/*
 * Keeps one process-wide, priority-ordered set of popups. addPopup gives each popup an id; while
 * the app is in the background the entry is parked, and the foreground callback later passes it to
 * insertByPriority. An entry that outranks the last active popup is shown at once and becomes the
 * new top; otherwise it waits in pendingPopups, highest priority first. dismissPopup removes an
 * entry and shows the head of the pending list only if it outranks the new top. Ids flagged by
 * markBlocked are removed from the top of the active list when addPopup flushes.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.popup

import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.AppLifecycle
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * description 弹窗管理
 *
 * PopupManager: 全局单例，按优先级管理弹窗，
 * 并根据应用前后台状态缓存或显示 PopupWindow。
 */
object PopupManager {
    /**
     * Starts at 1 and getAndIncrement is atomic, so ids stay unique across threads and 0 is never
     * issued.
     */
    private val idCounter = AtomicInteger(1)
    /** 当前已显示的弹窗列表，按显示顺序追加（最后一个为当前弹窗）。*/
    private val activePopups = CopyOnWriteArrayList<PopupEntry>()
    /** 等待显示的弹窗队列，按优先级降序排列。*/
    private val pendingPopups = CopyOnWriteArrayList<PopupEntry>()
    /** 按弹窗 Id 记录 UI“就绪”状态；被标记为未就绪的最上层弹窗会在刷新时被移除。*/
    private val readyStates = ConcurrentHashMap<Int, Boolean>()
    /** 待弹出队列： 后台缓存队列，App前台时处理*/
    private val backgroundPopups = CopyOnWriteArrayList<PopupEntry>()

    init {
        AppLifecycle.registerAppLifecycleListener(object : AppLifecycle.IAppLifecycleListener {
            override fun onAppEnterForeground() {
                // App进入前台时，将后台队列的弹窗加入显示队列
                val pending = ArrayList(backgroundPopups.toList())
                backgroundPopups.clear()
                pending.forEach { entry ->
                    insertByPriority(entry)
                }
            }
            override fun onAppEnterBackground() {}
        })

    }

    private fun nextId(): Int = idCounter.getAndIncrement()

    private class PopupEntry(
        val id: Int,
        val popupType: PopupType,
        val popupWindow: PopupWindow2
    )
    /**
     * 添加弹窗到显示队列，生成唯一 id。
     * 若当前为后台，则缓存到 backgroundPopups。
     * 若当前前台，则按优先级放入 activePopups 或 pendingPopups。
     * 如果优先级高于当前弹窗则直接显示，否则插入等待队列。
     *
     * @param type 弹窗类型和优先级
     * @param popupWindow 弹窗窗口对象
     */
    fun addPopup(type: PopupType, popupWindow: PopupWindow2):Int {
        val id = nextId()
        val entry = PopupEntry(id, type, popupWindow)

        if (AppLifecycle.isBackground()) {
            backgroundPopups.add(entry)
            return id
        } else {
            insertByPriority(entry)
        }

        flushReadyPopups()
        return id
    }

    /**
     * 优先级高于当前弹窗时加入 activePopups 并显示；
     * 否则按优先级从高到低插入 pendingPopups 的合适位置。
     */
            private fun insertByPriority(entry: PopupEntry) {
        // An empty active list yields TYPE_EMPTY (0), so a TYPE_LOGIN popup (1) is shown
        // immediately.
        val currentPriority = getCurrentType().priority

        when {
            // The comparison is strict, so a popup with the same priority as the top waits instead
            // of stacking on it.
            entry.popupType.priority > currentPriority -> {
                // 高优先级：加入 activePopups 并显示
                activePopups.add(entry)
                entry.popupWindow.show(entry.id)
            }
            else -> {
                var comesIn = false
                // The loop walks a snapshot of the list, so inserting inside it is allowed;
                // comesIn keeps only the first slot. Example: pending priorities [2,1,1] plus a
                // new 2 give [2,2,1,1], placed after the older 2.
                pendingPopups.forEachIndexed { _, exist ->
                    if (entry.popupType.priority > exist.popupType.priority && !comesIn) {
                        pendingPopups.add(pendingPopups.indexOf(exist), entry)
                        comesIn = true
                    }
                }
                if (!comesIn) {
                    // Reached when the list is empty or every waiting entry has equal or higher
                    // priority.
                    pendingPopups.add(entry)
                }
            }
        }
    }

    /**
     * 刷新 activePopups：若最上层弹窗被标记为未就绪（markBlocked(id)），
     * 则将其移除，直到最上层弹窗未被标记为未就绪或列表为空。
     */
            private fun flushReadyPopups() {
        if (AppLifecycle.isBackground()) return
        while (activePopups.isNotEmpty()) {
            val top = activePopups.lastOrNull() ?: break
            // An id that was never marked counts as ready.
            val ready = readyStates[top.id] ?: true
            if (!ready) {
                // dismissPopup may promote a pending entry onto the top, and the loop then checks
                // that entry too.
                dismissPopup(top.id)
            } else {
                break
            }
        }
    }

    /**
     * 将指定弹窗标记为已就绪。
     */
            fun markReady(id: Int) {
        readyStates[id] = true
    }

    /**
     * 将指定弹窗标记为未就绪。
     */
            fun markBlocked(id: Int) {
        readyStates[id] = false
    }

    /**
     * 移除指定弹窗；若 pendingPopups 中的第一个弹窗优先级高于当前弹窗，则显示它。
     */
            fun dismissPopup(id: Int) {
        // 移除当前弹窗
        activePopups.removeAll { it.id == id}

       // 尝试显示 pending 中优先级更高的
        val nextPopup = pendingPopups.firstOrNull()
        nextPopup?.let {
            // The comparison is made against the new top after removal; with no active popups
            // left, any pending entry above priority 0 is shown.
            if (it.popupType.priority > getCurrentType().priority) {
                pendingPopups.remove(it)
                activePopups.add(it)
                it.popupWindow.show(it.id)
            }
        }
    }

    /**
     * 获取当前最高优先级弹窗类型，若无则返回 TYPE_EMPTY。
     */
    fun getCurrentType(): PopupType {
        // The last element is the most recently shown popup, which is treated as the current one.
        return activePopups.lastOrNull()?.popupType ?: PopupType.TYPE_EMPTY
    }

    /**
     * 弹窗接口，需要实现 show(id) 方法。
     */
    interface PopupWindow2 {
        /**
         * 显示弹窗方法，实现时应保存 id 并展示 UI。
         * @param id 弹窗唯一标识
         */
        fun show(id:Int)
    }
}
