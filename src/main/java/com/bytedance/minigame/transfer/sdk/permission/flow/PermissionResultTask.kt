/*
 * Builds the final outcome from what the request handler still has pending and reports it to two
 * optional result callbacks. It then continues the chain.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester

class PermissionResultTask(permissionContext: PermissionRequester): PermissionTask(permissionContext) {

    override suspend fun execute() {
        val requestBuilder = permissionContext.requestBuilder
        val builderResultCallback = requestBuilder.resultCallback

        val permissionManager = permissionContext.permissionManager
        val managerResultCallback = permissionManager.resultCallback

        val requestHandler = permissionContext.requestHandler
        // Grant is reported as complete only when nothing is left pending in any of the three
        // lists, so even one unrequested permission makes it false.
        val isAllGranted = requestHandler.normalPermissionGroups.isEmpty() &&
            requestHandler.specialPermissions.isEmpty() && requestHandler.unrequestedPermissions.isEmpty()

        // Permissions that are still not granted
        val totalPermissions = mutableListOf<String>().apply {
            // Denied names are listed normal first, then special, then unrequested.
            addAll(requestHandler.normalPermissionGroups.flatten().map { it.permissionGroup })
            addAll(requestHandler.specialPermissions.map { it.permissionGroup })
            addAll(requestHandler.unrequestedPermissions.map { it.permissionGroup })
        }
        // The manager callback is called before the builder callback, and a null callback is
        // skipped.
        managerResultCallback?.onResult(isAllGranted, requestHandler.grantedPermissions.map { it.permissionGroup }, totalPermissions)
        builderResultCallback?.onResult(isAllGranted, requestHandler.grantedPermissions.map { it.permissionGroup }, totalPermissions)
        runNext()
    }

}
