/*
 * Gives access to permission helpers and answers permission queries by passing each call on to
 * another object. Popup, guide, per-permission checkers and request builders come from separate
 * types. Both `hasPermission` methods resolve each permission name through
 * `PermissionRouter.findHandler` and ask that handler, so the router decides how every permission
 * is checked.
 */
package com.bytedance.minigame.transfer.sdk.permission.helper

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager as IPermissionManager
import com.bytedance.minigame.transfer.sdk.permission.PermissionChecker
import com.bytedance.minigame.transfer.sdk.permission.PermissionGuide
import com.bytedance.minigame.transfer.sdk.permission.PermissionPopup
import com.bytedance.minigame.transfer.sdk.permission.PermissionRequestBuilder
import com.bytedance.minigame.transfer.sdk.permission.dialog.PermissionDialogImpl
import com.bytedance.minigame.transfer.sdk.permission.request.PermissionRequest
import com.bytedance.minigame.transfer.sdk.permission.route.PermissionRouter
import com.bytedance.minigame.transfer.sdk.permission.tip.PermissionTipImpl

internal class PermissionManager : BaseLifecycleListener(), IPermissionManager {
    /**
     * Built on the first `getPopup` call and reused for every later call on this manager.
     * `getGuide`, by contrast, creates a new dialog object each time.
     */
    private val helper: PermissionPopup by lazy { PermissionTipImpl() }

    override fun getPopup(): PermissionPopup {
        return helper
    }

    override fun getGuide(): PermissionGuide {
        return PermissionDialogImpl()
    }

    override fun getChecker(permission: String): PermissionChecker {
        return PermissionRouter.findHandler(permission)
    }

    override fun withActivity(activity: Activity): PermissionRequestBuilder {
        return PermissionRequest.Builder(activity)
    }

    override fun withFragment(fragment: Fragment): PermissionRequestBuilder {
        return PermissionRequest.Builder(fragment)
    }

    /**
     * Looks up a fresh handler on every call; nothing is cached here.
     */
    override fun hasPermission(context: Context, permission: String): Boolean {
        return PermissionRouter.findHandler(permission).hasPermission(context)
    }

    override fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        // All handlers are looked up before any check runs. The loop then returns false at the
        // first denied permission. With ("a", "b", "c") and "b" denied, "c" is never checked. With
        // no arguments the list is empty and the result is true.
        val handlers: List<PermissionChecker> = permissions.map { PermissionRouter.findHandler(it) }
        for (handler in handlers) {
            if (!handler.hasPermission(context)) {
                return false
            }
        }
        return true
    }
}
