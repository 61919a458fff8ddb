package com.bytedance.sdk.xbridge.cn.executor

/**
 * Runs the bridge's background work (async methods, monitor reports).
 */
interface TaskExecutor {
    fun execute(runnable: Runnable)
}
