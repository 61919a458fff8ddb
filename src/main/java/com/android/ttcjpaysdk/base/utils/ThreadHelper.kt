/*
 * Runs tasks on a shared cached thread pool or on the main thread through one Handler bound to the
 * main looper, both held in the companion object.
 */
package com.android.ttcjpaysdk.base.utils

import android.os.Handler
import android.os.Looper
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 线程池帮助类
 */
class ThreadHelper private constructor() {

    fun runInBackground(runnable: Runnable) {
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        executor.execute(copyRunnable)
    }

    fun runOnMainThread(runnable: Runnable) {
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        // On the main thread the task runs at once and synchronously; from other threads it is
        // queued behind pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            copyRunnable.run()
        } else {
            handler.post(copyRunnable)
        }
    }

    fun removeMainCallback(runnable: Runnable) {
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        // removeCallbacks matches by reference, so only pending posts of this same object are
        // cancelled, and a running task is not stopped.
        handler.removeCallbacks(copyRunnable)
    }

    fun runOnMainThreadDelayed(runnable: Runnable, delayMillis: Long) {
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        handler.postDelayed(copyRunnable, delayMillis)
    }

    companion object {

        val instance: ThreadHelper = ThreadHelper()

        /**
         * A cached pool creates threads as needed and reuses idle ones, with no upper bound on
         * thread count.
         */
        private val executor: ExecutorService = Executors.newCachedThreadPool()

        private val handler: Handler = Handler(Looper.getMainLooper())
    }
}
