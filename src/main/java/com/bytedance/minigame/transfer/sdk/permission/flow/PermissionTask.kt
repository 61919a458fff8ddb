/*
 * Base of a chain of permission tasks that share one PermissionRequester. setNext returns its
 * argument so links can be chained, and each execute must call runNext to continue.
 */
package com.bytedance.minigame.transfer.sdk.permission.flow

import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester

/**
 * 权限请求任务基类
 * 提供责任链模式的基础结构
 */
abstract class PermissionTask(
    val permissionContext: PermissionRequester
) {
    private var nextTask: PermissionTask? = null


    /**
     * 执行当前任务
     */
    abstract suspend fun execute()

    /**
     * 执行下一个任务
     */
    suspend fun runNext() {
        nextTask?.execute()
    }

    /**
     * 设置下一个任务
     */
    fun setNext(task: PermissionTask): PermissionTask {
        nextTask = task
        return task
    }
}
