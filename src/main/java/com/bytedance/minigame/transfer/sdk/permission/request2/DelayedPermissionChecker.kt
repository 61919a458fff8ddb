/*
 * Shows a permission popup on the main thread after a short delay whenever a list of permissions
 * to request arrives, and cancels it on reset. Each new list first calls resetRequests, so one
 * instance keeps at most one popup and one pending post. The popup comes from PermissionManager
 * through ServiceLocator and may be null, in which case nothing is shown. Only the first
 * permission in the list is used, and it is marked hinted before the delay is chosen.
 */
package com.bytedance.minigame.transfer.sdk.permission.request2

import android.os.Handler
import android.os.Looper
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager
import com.bytedance.minigame.transfer.sdk.permission.PermissionPopup
import com.bytedance.minigame.transfer.sdk.permission.PermissionSettingsListener as Provider
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionCache
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHelper

/**
 * DelayedPermissionChecker类
 * 实现了Provider接口，用于延迟显示权限弹窗的控制器
 *
 */
internal class DelayedPermissionChecker : Provider {
    // 主线程Handler，用于延迟执行UI操作
    private val handler = Handler(Looper.getMainLooper())
    // 弹窗实例，用于控制权限弹窗的显示和隐藏
    private var pendingRationale: PermissionPopup? = null

    /**
     * 延迟显示权限弹窗
     * @param requestList 需要请求的权限列表
     * 根据权限请求历史决定延迟时间，并显示权限申请的弹窗提示
     */
    override fun setPermissionList(requestList: List<String>) {
        // 检查权限列表是否为空，为空则直接返回
        if (requestList.isEmpty()) return
        // 获取当前顶层Activity，如果为空则直接返回
        val activity = ActivityLifecycle.topActiveActivity ?: return
        // 获取第一个需要请求的权限
        val firstPermission = requestList[0]

        // 重置之前的请求，清除旧的弹窗和延迟任务
        resetRequests()
        // 从权限管理器获取弹窗实例
        pendingRationale = ServiceLocator.getService(PermissionManager::class.java)?.getPopup()
        // 检查该权限是否已经被提示过
        val hasHinted = PermissionCache.isHinted(firstPermission)
        // 标记该权限已被提示
        PermissionCache.markHinted(firstPermission)

        // 根据权限提示历史和拒绝状态决定延迟时间
        val shouldDelay = hasHinted && PermissionHelper.isPermissionDenied(activity, firstPermission)
        // Example: the first request for a permission reads not hinted and waits 100 ms. A later
        // request for the same permission that is still denied waits 200 ms. A hinted but granted
        // permission waits 100 ms.
        val delayDuration = if (shouldDelay) EXTENDED_DELAY else DEFAULT_DELAY
        // 延迟执行弹窗显示
        handler.postDelayed({
            // The field is read when the post runs, and the activity is the one on top when it was
            // scheduled.
            pendingRationale?.showPermissionPopup(firstPermission, activity)
        }, delayDuration)
    }

    /**
     * 重置权限请求状态
     * 清除所有延迟任务并关闭当前显示的弹窗
     */
    override fun resetRequests() {
        // 清除所有待执行的延迟任务
        handler.removeCallbacksAndMessages(null)
        // 关闭当前可能存在的弹窗
        pendingRationale?.closePopup()
        // 重置弹窗实例
        pendingRationale = null
    }

    /**
     * 伴生对象，定义常量
     * 包含默认延迟时间和扩展延迟时间的常量值
     */
    companion object {
        // 默认延迟时间，单位毫秒
        private const val DEFAULT_DELAY = 100L
        // 扩展延迟时间，用于已提示过且仍被拒绝的权限，单位毫秒
        private const val EXTENDED_DELAY = 200L
    }
}
