package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester

class ActivityPermissionRequester(permissionContext: PermissionRequester) : PermissionTask(permissionContext) {

    override suspend fun execute() {
        val requestCallback = permissionContext.requestBuilder.grantedCallback
        val globalCallback = permissionContext.permissionManager.grantCallback

        // Neither callback being set skips the rationale scan entirely, so no checker is queried.
        if (requestCallback != null || globalCallback != null) {
            // The nested permission groups are flattened into single checkers, and only those
            // whose shouldShowRationale returns true for the activity are kept.
            val checkers = permissionContext.requestHandler.normalPermissionGroups
                .flatten()
                .filter { checker ->
                    checker.shouldShowRationale(permissionContext.activity)
                }
            // An empty result means neither callback is invoked.
            if (checkers.isNotEmpty()) {
                if (globalCallback != null) {
                    // The global callback is awaited before the request callback.
                    globalCallback.onHandledPermissions(checkers.map {
                            it.permissionGroup
                        })
                }
                if (requestCallback != null) {
                    // This receives the same list of permissionGroup values that the global
                    // callback got.
                    requestCallback.onHandledPermissions(checkers.map {
                            it.permissionGroup
                        })
                }
            }
        }

        // This runs in every case, whether or not any callback fired, so the task chain always
        // continues.
        runNext()
    }

}
