/*
 * Handles the special permissions still pending on the requester: optional callbacks decide
 * whether to ask for each one, and an accepted permission that is not yet held gets its settings
 * screen opened and is checked again afterwards. Permissions that end up held move from the
 * special list into the granted list, and then the next task runs.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester
import com.bytedance.minigame.transfer.sdk.permission.special.SpecialPermission

class SpecialPermissionRequestTask(permissionContext: PermissionRequester) : PermissionTask(permissionContext) {

    override suspend fun execute() {
        val manager = permissionContext.permissionManager
        val context = permissionContext.context
        val preRequestCallback = permissionContext.requestBuilder.rationaleCallback
        val callback = manager.requestCallback
        val requests = permissionContext.requestHandler.grantedPermissions
        val preSettingsCallback = permissionContext.requestBuilder.requestCallback
        val settingsCallback = manager.settingsCallback
        val remaining = permissionContext.requestHandler.specialPermissions
        val successfulRequests = mutableListOf<SpecialPermission>()
        // Successes are only collected here and removed after the loop, because removing from the
        // list while iterating over it would throw.
        remaining.forEach {
            // Without any request callback the permission is accepted; each callback that is set
            // is asked.
            var accept: Boolean
            if (preRequestCallback != null) {
                accept = preRequestCallback.onPermissionResult(it.permissionGroup)
                // If the rationale callback refuses, the request callback is not asked and the
                // permission is skipped.
                if (accept && callback != null) {
                    accept = callback.onPermissionResult(it.permissionGroup)
                }
            } else {
                accept = callback?.onPermissionResult(it.permissionGroup) ?: true
            }
            if (accept) {
                // A permission that is already held counts as a success without opening settings.
                val result = if (it.hasPermission(context)) {
                    true
                } else {
                    val intent = it.createSettingsIntent(permissionContext.activity)
                    if (intent != null) {
                        // The permission is checked again after returning from settings. If there
                        // is no current request, it counts as not granted.
                        permissionContext.currentRequest?.startActivityForResult(intent, {
                            preSettingsCallback?.onRequest(listOf(it.permissionGroup))
                            settingsCallback?.onRequest(listOf(it.permissionGroup))
                        }, null, { _, _ ->
                            it.hasPermission(permissionContext.context)
                        }) ?: false
                    } else {
                        false
                    }
                }
                if (result) {
                    requests.add(it)
                    successfulRequests.add(it)
                }
            }
        }
        // Refused or ungranted permissions stay in the special list.
        remaining.removeAll(successfulRequests)
        runNext()
    }
}
