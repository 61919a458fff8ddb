/*
 * Starts an upload from an Activity and delivers the UploadResult through the callback.
 * Implementations also get lifecycle events.
 */
package com.bytedance.minigame.transfer.sdk.upload

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface UploadLauncher : LifecycleListener {
    fun launch(activity: Activity, info: UploadInfo, callback: IResultCallback<UploadResult>)
}
