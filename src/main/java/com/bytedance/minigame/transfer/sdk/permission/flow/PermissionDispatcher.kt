/*
 * Runs one step of a permission request chain. For each pending group of checkers, it asks for
 * their permission groups, moves the granted checkers into the granted list and removes them from
 * their group. It then drops any emptied groups and calls runNext. Before each request, both
 * optional listeners are told which groups are being asked for.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.PermissionChecker
import com.bytedance.minigame.transfer.sdk.permission.PermissionRequestListener
import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester as PermissionContext
import com.bytedance.minigame.transfer.sdk.permission2.PermissionRequester

/**
 * 调度权限中心，执行权限请求
 */
class PermissionDispatcher(permissionContext: PermissionContext) : PermissionTask(permissionContext) {
    /**
     * Changes the handler's lists in place, so later steps see the granted and still-pending
     * checkers directly.
     */
    override suspend fun execute() {
        val permissionHelper = ensurePermissionHelper()
        val permissionManager = permissionContext.permissionManager
        val permissionHandler = permissionContext.requestHandler

        val builderSettingsCallback = permissionContext.requestBuilder.requestCallback
        val managerSettingsCallback = permissionManager.settingsCallback

        val grantedQueue = permissionHandler.grantedPermissions

        val queue = permissionHandler.normalPermissionGroups
        queue.forEach { waitingQueue ->
            val permissions = waitingQueue.map(PermissionChecker::permissionGroup)
            // A null result counts as nothing granted, so the whole group stays pending.
            val commonResult = permissionHelper.requestPermissions(waitingQueue.map(PermissionChecker::permissionGroup),
                    RequestCallback(builderSettingsCallback, permissions, managerSettingsCallback)
            ) ?: emptyList()

            // 1、将获取到权限的操作集合，放入已授权队列
            waitingQueue.filter { commonResult.contains(it.permissionGroup) }.run {
                grantedQueue.addAll(this)
            }

            // 2、将已获取权限的操作集合，从待授权队列中去除
            waitingQueue.removeAll(NameListFilter(commonResult))
        }

        // 3、移除已清空的待授权集合
        queue.removeAll(EmptyListCheck)

        // Reached only after every group has been requested and emptied groups removed.
        runNext()
    }

    private fun ensurePermissionHelper(): PermissionRequester {
        val permissionManager = permissionContext.permissionManager
        // Uses the fragment when present, otherwise the activity; if both are null, the !! throws
        // a NullPointerException.
        val permissionHelper = permissionManager.fragment
                ?.run(::PermissionRequester)
                ?: permissionManager.activity!!
                        .run(::PermissionRequester)
        // Stored before any request is made, so other steps can reach the requester in use.
        permissionContext.currentRequest = permissionHelper
        return permissionHelper
    }

    private class RequestCallback(
            private val builderSettingsCallback: PermissionRequestListener?,
            private val permissions: List<String>,
            private val managerSettingsCallback: PermissionRequestListener?
    ) : () -> Unit {
        override fun invoke() {
            // The builder's listener is notified before the manager's; either may be absent.
            builderSettingsCallback?.onRequest(permissions)
            managerSettingsCallback?.onRequest(permissions)
        }
    }

    private class NameListFilter(private val names: List<String>) : (PermissionChecker) -> Boolean {
        /**
         * With names ["camera"], a checker whose group is "camera" returns true and removeAll
         * drops it.
         */
        override fun invoke(permission: PermissionChecker) = names.contains(permission.permissionGroup)
    }

    private object EmptyListCheck : (MutableList<PermissionChecker>) -> Boolean {
        override fun invoke(list: MutableList<PermissionChecker>) = list.isEmpty()
    }
}
