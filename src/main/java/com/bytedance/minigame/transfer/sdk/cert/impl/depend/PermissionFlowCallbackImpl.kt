/*
 * Adapts the suspend permission callback to the callback-based PermissionGuide. Each non-empty
 * change closes any guide still open, opens a new one and suspends until the user confirms or
 * cancels. The open guide is kept in guide, so onFlowComplete can close it whether the flow calls
 * it or the guide's own buttons do.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.depend

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.permission.PermissionFlowCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionGuide
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Shows the settings guide over the cert page's activity when the camera stays denied, and goes
 * on with the request only if the user agrees.
 */
class PermissionFlowCallbackImpl(private val activity: Activity) : PermissionFlowCallback {
    private var guide: PermissionGuide? = null

    override suspend fun onPermissionsChanged(permissions: List<String>): Boolean {
        // An empty list returns false, the same result as a cancelled guide.
        if (permissions.isEmpty()) return false
        // Closes a guide left over from an earlier change before another one is opened.
        onFlowComplete()
        // With no PermissionManager or no guide, false is returned, as if the user had cancelled.
        val current = ServiceLocator.getService(PermissionManager::class.java)?.getGuide() ?: return false
        guide = current
        return suspendCoroutine { continuation ->
            current.showPermissionGuide(permissions[0], object : PermissionGuide.GuideCallback {
                override fun onConfirm() {
                    continuation.resume(true)
                    onFlowComplete()
                }

                override fun onCancel() {
                    continuation.resume(false)
                    onFlowComplete()
                }
            }, activity)
        }
    }

    override fun onFlowComplete() {
        guide?.closeGuide()
        guide = null
    }
}
