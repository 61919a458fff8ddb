/*
 * Maps a permission name to the checker object that handles it. The object's init builds two lists
 * once. The first holds special settings-page permissions, filtered at startup; the second holds
 * ordinary fallback checkers. findHandler searches the special list first, then the fallback list,
 * and otherwise builds a generic BasePermission for the name.
 */
package com.bytedance.minigame.transfer.sdk.permission.route

import com.bytedance.minigame.transfer.sdk.permission.PermissionChecker
import com.bytedance.minigame.transfer.sdk.permission.check.ActivityRecognitionPermission
import com.bytedance.minigame.transfer.sdk.permission.check.BasePermission
import com.bytedance.minigame.transfer.sdk.permission.special.InstallPackagesPermission
import com.bytedance.minigame.transfer.sdk.permission.special.NotificationPolicyPermission
import com.bytedance.minigame.transfer.sdk.permission.special.OverlayPermission
import com.bytedance.minigame.transfer.sdk.permission.special.SpecialPermission
import com.bytedance.minigame.transfer.sdk.permission.special.WriteSettingsPermission

internal object PermissionRouter {
    /**
     * Any interceptor whose needsSettingsPage() returns false is dropped in init, so its name
     * falls through to the fallback list or the generic checker.
     */
    private val interceptors: MutableList<SpecialPermission>
    private val fallbackHandlers: MutableList<BasePermission>

    init {
        interceptors = mutableListOf<SpecialPermission>()
        interceptors.add(NotificationPolicyPermission())
        interceptors.add(InstallPackagesPermission())
        interceptors.add(OverlayPermission())
        interceptors.add(WriteSettingsPermission())
        // Keep only the permissions that have to be granted through a settings page
        interceptors.removeAll { !it.needsSettingsPage() }
        fallbackHandlers = mutableListOf<BasePermission>()
        fallbackHandlers.add(ActivityRecognitionPermission())
    }

    fun findHandler(permission: String): PermissionChecker {
        // The first match by permissionGroup wins, so list order decides ties. An unknown name
        // such as "x" matches neither list and gets a new BasePermission("x") on every call, which
        // is not cached.
        return interceptors.firstOrNull { it.permissionGroup == permission }
            ?: fallbackHandlers.firstOrNull { it.permissionGroup == permission }
            ?: BasePermission(permission)
    }
}
