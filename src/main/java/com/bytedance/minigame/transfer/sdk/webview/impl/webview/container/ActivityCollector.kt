package com.bytedance.minigame.transfer.sdk.webview.impl.webview.container

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.base.api.ui.activity.ExtensibleActivity
import com.volcengine.zeus.transform.ZeusTransformUtils
import kotlin.jvm.functions.Function0

/**
 * Activity 集合器
 *
 * 负责管理一组相关的 Activity，提供批量操作和生命周期管理：
 * - 维护活动的 Activity 列表
 * - 提供 Activity 的添加和移除功能
 * - 自动清理非活动的 Activity
 * - 支持批量 finish 操作
 * - 在所有 Activity 结束时执行回调
 *
 * 使用场景：
 * - 管理同一 ContextId 下相关的 Activity
 * - 批量关闭所有 Activity
 * - 自动检测和清理非活动 Activity
 */
class ActivityCollector(onExit: (() -> Unit)?) {

    /**
     * This is set to null after its first call in notifyIfEmpty, so the exit callback fires at
     * most once.
     */
    private var onExit: (() -> Unit)? = ZeusTransformUtils.wrapperContextForParams(
        onExit, Function0::class.java, "com.bytedance.minigame.transfer.plugin"
    ) as (() -> Unit)?

    /** 维护的活动的 Activity 列表 */
    private val activities: MutableList<Activity> = mutableListOf()

    /**
     * 添加 Activity 到集合中
     *
     * @param activity 要添加的 Activity
     */
    fun addActivity(activity: Activity) {
        val ctxActivity = ZeusTransformUtils.wrapperContextForParams(
            activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as Activity
        // Duplicates are ignored, so adding the same activity twice leaves a single entry.
        if (!activities.contains(ctxActivity)) {
            activities.add(ctxActivity)
        }
    }

    /**
     * 从集合中移除 Activity
     *
     * @param activity 要移除的 Activity
     */
    fun removeActivity(activity: Activity) {
        val ctxActivity = ZeusTransformUtils.wrapperContextForParams(
            activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin"
        ) as Activity
        // An active activity is finished even if it was never added to the list.
        if (ExtensibleActivity.isActive(ctxActivity)) {
            ctxActivity.finish()
        }

        if (activities.contains(ctxActivity)) {
            activities.remove(ctxActivity)
        }
    }

    /**
     * 结束集合中的所有 Activity
     *
     * 清空活动列表并在不再有活动列表时触发退出回调
     */
    fun finishAll() {
        // Every entry is removed after this loop, whether or not it was still active.
        activities.forEach {
            (ZeusTransformUtils.preCheckCast(it, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity)
                .let { a -> if (ExtensibleActivity.isActive(a)) a.finish() }
        }
        activities.clear()
        notifyIfEmpty()
    }

    /**
     * 移除非活动的 Activity
     *
     * 遍历活动列表，将非活动的 Activity 从列表中移除
     *
     * @return 当前剩余活动 Activity 的数量
     */
    fun removeInactive(): Int {
        // The list is rebuilt through a copy because removing entries inside forEach would throw
        // ConcurrentModificationException. The original element is kept, not the cast one.
        val tmp = mutableListOf<Activity>()
        activities.forEach {
            val activity = ZeusTransformUtils.preCheckCast(
                it, Activity::class.java, "com.bytedance.minigame.transfer.plugin"
            ) as Activity
            if (ExtensibleActivity.isActive(activity)) {
                tmp.add(it)
            }
        }
        activities.clear()
        activities.addAll(tmp)

        return activities.size
    }

    /**
     * 检查活动的 Activity 是否为空，如果为空则触发退出回调
     */
    fun notifyIfEmpty() {
        // Inactive entries are pruned first, so the callback runs only when no active activity
        // remains. Later calls do nothing.
        if (removeInactive() == 0) {
            onExit?.invoke()
            onExit = null
        }
    }
}
