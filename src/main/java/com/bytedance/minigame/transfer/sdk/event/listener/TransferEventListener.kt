/*
 * Lets a listener follow a transfer: upload lifecycle stages, per-task progress keyed by taskId,
 * chosen files and picked videos by path, plus error codes and permission denial.
 */
package com.bytedance.minigame.transfer.sdk.event.listener

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

/**
 * 传输详细事件监听器，向小游戏暴露接口状态和结果事件
 */
interface TransferEventListener : LifecycleListener {

    fun onError(code: Int, message: String)

    fun onUploadStart()

    fun onUploadSuccess()

    fun onUploadCancel()

    fun onUploadFinish()

    fun onProgress(taskId: String, percent: Int)

    fun onFileSelected(filePath: String, taskId: String)

    fun onPermissionDenied()

    fun onVideoPicked(videoPath: String)
}
