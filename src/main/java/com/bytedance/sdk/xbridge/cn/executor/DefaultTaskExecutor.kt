package com.bytedance.sdk.xbridge.cn.executor

import java.util.concurrent.Executors

/**
 * Runs each task on a shared pool of background threads.
 */
class DefaultTaskExecutor : TaskExecutor {
    private val pool = Executors.newCachedThreadPool()

    override fun execute(runnable: Runnable) {
        pool.execute(runnable)
    }
}
