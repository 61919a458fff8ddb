/*
 * Turns the callback-based PermissionGuide dialog into a suspend call. onPermissionsChanged shows
 * a guide for the first denied permission and suspends until the user confirms or cancels, then
 * resumes with true or false. The guide comes from PermissionManager through ServiceLocator. It is
 * kept in currentRequest so that onFlowComplete can close it, which happens before each new guide
 * and after each answer.
 */
package com.bytedance.minigame.transfer.sdk.permission.request2

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.permission.PermissionFlowCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionGuide
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * SuspendingPermissionRequester类
 * 实现了PermissionFlowCallback接口，用于管理权限请求的挂起流程
 * 主要功能是显示权限引导弹窗，并根据用户的选择继续或终止权限流程
 *
 */
internal class SuspendingPermissionRequester : PermissionFlowCallback {
    // 当前的权限请求实例，用于显示和管理权限引导弹窗
    private var currentRequest: PermissionGuide? = null

    /**
     * 当权限状态发生变化时调用的挂起函数
     * @param deniedList 被拒绝的权限列表
     * @return Boolean 当用户选择确定时返回true，选择取消时返回false
     */
    override suspend fun onPermissionsChanged(deniedList: List<String>): Boolean {
        // 检查权限列表是否为空，如果为空直接返回false
        if (deniedList.isEmpty()) return false

        // 确保之前的权限请求已经完成
        onFlowComplete()

        // Only the first denied permission is shown, and the rest of the list is not used here.
        val dialogPermission = deniedList[0]
        // 从服务定位器获取最新的权限请求实例
        currentRequest = ServiceLocator.getService(PermissionManager::class.java)?.getGuide()
        // The local copy allows the null check below to smart-cast, which the mutable field would
        // not allow.
        val dialogRequest = currentRequest

        // 使用挂起函数等待用户对弹窗的响应
        return suspendCoroutine { continuation ->
            if (dialogRequest == null) return@suspendCoroutine continuation.resume(false)
            // 如果用户选择取消，恢复协程并返回false
            dialogRequest.showPermissionGuide(dialogPermission, object : PermissionGuide.GuideCallback {
                override fun onCancel() {
                    // Resumes the caller with false first, then closes the guide and drops the
                    // reference.
                    continuation.resume(false)
                    onFlowComplete()
                }

                override fun onConfirm() {
                    continuation.resume(true)
                    onFlowComplete()
                }
            })
        }
    }

    /**
     * 权限流程完成时的回调方法
     * 用于清理资源和关闭权限引导弹窗
     */
    override fun onFlowComplete() {
        // 关闭当前的权限引导弹窗
        currentRequest?.closeGuide()

        // 清空当前的权限请求实例的引用
        currentRequest = null
    }
}
