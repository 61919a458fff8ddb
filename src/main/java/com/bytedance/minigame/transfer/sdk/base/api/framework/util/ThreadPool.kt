/*
 * Hands out four shared executors, built on first access through lazy, whose default is
 * synchronized so concurrent first calls get one instance.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * SDK 内部线程池入口：主线程、网络 IO、普通任务、磁盘 IO 四类执行器，均为懒加载。
 */
object ThreadPool {

    val mainThread: Executor get() = mainThreadLazy.value
    val networkIO: Executor get() = networkIOLazy.value
    val work: Executor get() = workLazy.value
    val diskIO: Executor get() = diskIOLazy.value

    private val mainThreadLazy = lazy {
        object : Executor {
            private val mainThreadHandler = Handler(Looper.getMainLooper())

            override fun execute(command: Runnable) {
                // Posting defers the task to the main looper even when called from the main
                // thread.
                mainThreadHandler.post(command)
            }
        }
    }

    private val networkIOLazy = lazy {
        Executors.newFixedThreadPool(3)
    }

    private val workLazy = lazy {
        Executors.newFixedThreadPool(2)
    }

    private val diskIOLazy = lazy {
        // One thread runs disk tasks one at a time in submission order.
        Executors.newSingleThreadExecutor()
    }
}
