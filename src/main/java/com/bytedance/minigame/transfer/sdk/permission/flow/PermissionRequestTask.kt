package com.bytedance.minigame.transfer.sdk.permission.flow

import android.Manifest
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHelper
import com.bytedance.minigame.transfer.sdk.permission.core.request.PermissionRequester
import kotlin.coroutines.suspendCoroutine

/**
 * 永久拒绝权限处理任务
 * 询问回调是否处理被永久拒绝的权限，并跳转到设置页面后刷新授权结果
 */
class PermissionRequestTask(permissionContext: PermissionRequester) : PermissionTask(permissionContext) {

    override suspend fun execute() {
        val config = getPermissionContext().getRequestBuilder()
        val globalConfig = getPermissionContext().getPermissionManager()
        val globalCallback = globalConfig.getDialogCallback()
        val localCallback = config.dialogCallback
        val handler = getPermissionContext().getRequestHandler()
        val permissions = handler.getPending()

        // 处理永久拒绝权限的回调
        if (localCallback != null || globalCallback != null) {
            // Candidates come from all pending groups flattened together, so each permission in a
            // group is judged on its own.
            val rejectedPermissions = permissions.flatten().filter {
                it.isPermissionRequested(getPermissionContext().getActivity())
            }

            if (rejectedPermissions.isNotEmpty()) {
                var handled = false

                // 先询问全局回调，未处理时再询问本次请求的回调
                globalCallback?.let {
                    // The callback must resume the continuation exactly once, and true means
                    // handled. If it never resumes, the chain stalls; resuming twice throws.
                    handled = suspendCoroutine<Boolean> { continuation ->
                        it.onPermanentDenied(rejectedPermissions.map { perm -> perm.getPermissionGroup() }, continuation)
                    }
                }

                if (!handled) {
                    localCallback?.let {
                        handled = suspendCoroutine<Boolean> { continuation ->
                            it.onPermanentDenied(rejectedPermissions.map { perm -> perm.getPermissionGroup() }, continuation)
                        }
                    }
                }

                if (handled) {
                    val context = getPermissionContext().getContext()
                    var hasLocationPermission = false

                    rejectedPermissions.forEach {
                        val group = it.getPermissionGroup()
                        // A single location permission among the rejected ones sends the whole set
                        // to the app details page.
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
                    getPermissionContext().getCurrentRequest()?.startActivityForResult(intent) { _, _ -> }
                    // 从设置页返回后，将已授权的权限移出待处理列表
                    handler.getGranted().addAll(rejectedPermissions.filter {
                        it.hasPermission(getPermissionContext().getContext())
                    })
                    permissions.forEach { group ->
                        group.removeAll {
                            it.hasPermission(getPermissionContext().getContext())
                        }
                    }
                    // This must follow the per-group removal, so groups emptied there are dropped
                    // rather than left pending.
                    permissions.removeAll { it.isEmpty() }
                }
            }
        }

        // This runs whether or not a callback existed, handled the denial, or any permission was
        // granted.
        runNext()
    }
}
