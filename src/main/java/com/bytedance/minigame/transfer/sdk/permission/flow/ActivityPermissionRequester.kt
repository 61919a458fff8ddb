package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.request.PermissionRequester
import kotlin.coroutines.suspendCoroutine

class ActivityPermissionRequester(permissionContext: PermissionRequester) : PermissionTask(permissionContext) {

    override suspend fun execute() {
        val requestCallback = permissionContext.requestBuilder.grantCallback
        val globalCallback = permissionContext.permissionManager.grantCallback

        if (requestCallback != null || globalCallback != null) {
            // Only permissions whose rationale should be shown are passed on; if none qualify, no
            // callback runs.
            val checkers = permissionContext.requestHandler.checkerGroups
                .flatten()
                .filter { checker ->
                    checker.shouldShowRationale(permissionContext.activity)
                }
            if (checkers.isNotEmpty()) {
                // Each callback resumes the continuation once it has handled the permissions.
                if (globalCallback != null) {
                    // The global callback is awaited before the request callback; if it never
                    // resumes, neither the request callback nor runNext is reached.
                    suspendCoroutine { continuation ->
                        globalCallback.onHandledPermissions(checkers.map {
                            it.permissionGroup
                        }, continuation)
                    }
                }
                if (requestCallback != null) {
                    suspendCoroutine { continuation ->
                        requestCallback.onHandledPermissions(checkers.map {
                            it.permissionGroup
                        }, continuation)
                    }
                }
            }
        }

        // Reached whether or not any callback ran.
        runNext()
    }

}
