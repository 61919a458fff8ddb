package com.bytedance.minigame.transfer.sdk.permission.helper.request

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.permission.helper.request.config.RequestConfig
import com.bytedance.minigame.transfer.sdk.permission.helper.request.listener.RequestListener

interface PermissionRequester {
    fun setListener(listener: RequestListener)
    fun setCallback(callback: PendingQueues)
    fun getPermissionManager(): PermissionRequest?
    fun getRequestHandler(): PendingQueues?
    fun getCurrentRequest(): RequestListener?
    fun isRequesting(): Boolean
    fun isFinished(): Boolean
    fun getRequestBuilder(): RequestConfig
    fun getActivity(): Activity?
    fun getContext(): Context
    fun setAllowDialog(allow: Boolean)
    fun setSkipRationale(skip: Boolean)
    /**
     * Suspending, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun await()
}
