/*
 * Implements UploadLauncher by moving each upload off the caller's thread: launch wraps the
 * activity and callback, queues runUpload on ThreadPool.work, and runUpload builds a
 * MediaUploadTask there and starts it. No upload work happens on the thread that called launch.
 */
package com.bytedance.minigame.transfer.sdk.upload.impl

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ThreadPool
import com.bytedance.minigame.transfer.sdk.upload.UploadInfo
import com.bytedance.minigame.transfer.sdk.upload.UploadLauncher
import com.bytedance.minigame.transfer.sdk.upload.UploadResult
import com.bytedance.minigame.transfer.sdk.media.picker.MediaUploadTask
import com.volcengine.zeus.transform.ZeusTransformUtils

class UploadServiceImpl : BaseLifecycleListener(), UploadLauncher {
    override fun launch(
        activity: Activity,
        uploadInfo: UploadInfo,
        callback: IResultCallback<UploadResult>
    ) {
        // The activity and callback are wrapped with the plugin package name before the queued
        // task captures them; runUpload wraps them again on the worker thread.
        val innerActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
        val innerCallback = ZeusTransformUtils.wrapperContextForParams(callback, IResultCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IResultCallback<UploadResult>
        // launch returns at once; the outcome reaches the caller only through the callback passed
        // to MediaUploadTask.
        ThreadPool.work.execute { runUpload(innerActivity, uploadInfo, innerCallback) }
    }

    private fun runUpload(activity: Activity, uploadInfo: UploadInfo, callback: IResultCallback<UploadResult>) {
        val innerActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
        val innerCallback = ZeusTransformUtils.wrapperContextForParams(callback, IResultCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IResultCallback<UploadResult>
        // The task takes the same UploadInfo the caller built, so every limit and flag from the
        // request goes unchanged into the upload.
        val uploadTask = MediaUploadTask(innerActivity, uploadInfo, innerCallback)
        uploadTask.start()
    }
}
