/*
 * Handles the permission entries that isPermissionRequested flags, as one task in the chain. It
 * asks the manager-level dialogCallback and then the builder's deniedCallback whether to handle
 * them. If either returns true, it opens a settings screen, moves entries that now pass
 * hasPermission into grantedPermissions, and removes them and any emptied groups from
 * normalPermissionGroups, which later tasks read. Control reaches runNext whether or not anything
 * was handled.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import android.Manifest
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHelper
import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester

/**
 * 永久拒绝权限处理任务
 * 询问回调是否处理被永久拒绝的权限，并跳转到设置页面后刷新授权结果
 */
class PermissionRequestTask(permissionContext: PermissionRequester) : PermissionTask(permissionContext) {

    override suspend fun execute() {
        val config = permissionContext.requestBuilder
        val globalConfig = permissionContext.permissionManager
        val globalCallback = globalConfig.dialogCallback
        val localCallback = config.deniedCallback
        val handler = permissionContext.requestHandler
        val permissions = handler.normalPermissionGroups

        // 处理永久拒绝权限的回调
        if (localCallback != null || globalCallback != null) {
            // Flattens the groups so each entry is checked once against the activity; entries
            // whose check is false stay untouched in their groups.
            val rejectedPermissions = permissions.flatten().filter {
                it.isPermissionRequested(permissionContext.activity)
            }

            if (rejectedPermissions.isNotEmpty()) {
                var handled = false

                // 先询问全局回调，未处理时再询问本次请求的回调
                globalCallback?.let {
                    // true means handled.
                    handled = it.onPermanentDenied(rejectedPermissions.map { perm -> perm.permissionGroup })
                }

                // The local callback is consulted only when the global one is null or returned
                // false, so a global true means the local callback is never asked.
                if (!handled) {
                    localCallback?.let {
                        handled = it.onPermanentDenied(rejectedPermissions.map { perm -> perm.permissionGroup })
                    }
                }

                if (handled) {
                    val context = permissionContext.context
                    var hasLocationPermission = false

                    // A single fine or coarse location entry in any rejected group is enough to
                    // pick the app details screen for the whole batch.
                    rejectedPermissions.forEach {
                        val group = it.permissionGroup
                        if (group.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                            group.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            hasLocationPermission = true
                        }
                    }

                    val intent = if (hasLocationPermission) {
                        // 对于定位权限，直接跳转到应用详情页面
                        PermissionHelper.getAppDetailsSettingsIntent(context)
                    } else {
                        // 其他权限优先跳转到权限设置界面，获取不到时跳转应用详情
                        PermissionHelper.getPermissionSettingsIntent(context)
                            ?: PermissionHelper.getAppDetailsSettingsIntent(context)
                    }
                    permissionContext.currentRequest?.startActivityForResult(intent) { _, _ -> }
                    // 从设置页返回后，将已授权的权限移出待处理列表
                    handler.grantedPermissions.addAll(rejectedPermissions.filter {
                        it.hasPermission(permissionContext.context)
                    })
                    permissions.forEach { group ->
                        group.removeAll {
                            it.hasPermission(permissionContext.context)
                        }
                    }
                    // Drops groups emptied by the previous pass, so a request with nothing left
                    // pending ends with an empty list rather than a list of empty groups.
                    permissions.removeAll { it.isEmpty() }
                }
            }
        }

        runNext()
    }
}
