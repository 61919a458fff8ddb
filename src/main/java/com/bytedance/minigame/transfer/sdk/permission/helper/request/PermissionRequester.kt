/*
 * Declares the state a permission-request runner exposes: the active listener, the pending queue,
 * request config, host activity and context, and progress flags. It also declares a suspending
 * wait for the request to complete.
 */
package com.bytedance.minigame.transfer.sdk.permission.helper.request

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.permission.request.PendingQueues
import com.bytedance.minigame.transfer.sdk.permission.request.PermissionRequest
import com.bytedance.minigame.transfer.sdk.permission.request2.PermissionRequest as RequestConfig
import com.bytedance.minigame.transfer.sdk.permission2.PermissionRequester as RequestListener

interface PermissionRequester {
    var currentRequest: RequestListener?
    var requestHandler: PendingQueues
    val permissionManager: PermissionRequest
    var isRequesting: Boolean
    var isFinished: Boolean
    val requestBuilder: RequestConfig
    val activity: Activity
    val context: Context
    /**
     * Suspending, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun await()
}
