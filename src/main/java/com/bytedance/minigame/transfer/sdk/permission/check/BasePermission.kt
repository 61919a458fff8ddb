/*
 * Checks one manifest permission string, which also serves as permissionGroup and toString. Each
 * method wraps its Context or Activity through ZeusTransformUtils and delegates to
 * PermissionHelper. isPermissionGranted combines hasPermission, shouldShowRationale and
 * PermissionCache into one answer. A subclass that overrides hasPermission, such as the
 * version-dependent checks, therefore changes isPermissionGranted as well.
 */
package com.bytedance.minigame.transfer.sdk.permission.check

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.permission.PermissionChecker
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionCache
import com.bytedance.minigame.transfer.sdk.permission.settings.PermissionHelper
import com.volcengine.zeus.transform.ZeusTransformUtils

open class BasePermission(private val permission: String) : PermissionChecker {
    override val permissionGroup: String
        get() = permission

    override fun hasPermission(context: Context): Boolean {
        val transformContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin")
        return PermissionHelper.hasPermission(transformContext as Context, permission)
    }

    override fun shouldShowRationale(activity: Activity): Boolean {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        return PermissionHelper.shouldShowRationale(transformActivity as Activity, permission)
    }

    override fun isPermissionRequested(activity: Activity): Boolean {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        return PermissionHelper.isPermissionDenied(transformActivity as Activity, permission)
    }

    /**
     * Returns true as soon as one of three checks passes, in this order: the permission is held,
     * the system would show a rationale, or PermissionCache holds a time above zero for
     * permissionGroup. A permission once recorded in the cache keeps this true even when the first
     * two checks fail.
     */
    override fun isPermissionGranted(activity: Activity): Boolean {
        val transformActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin")
        if (hasPermission(ZeusTransformUtils.preCheckCast(transformActivity as Activity, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context)) {
            return true
        }
        if (shouldShowRationale(transformActivity)) {
            return true
        }

        if (PermissionCache.wasRecorded(permissionGroup)) {
            return true
        }

        return false
    }

    override fun toString(): String {
        return permissionGroup
    }
}
