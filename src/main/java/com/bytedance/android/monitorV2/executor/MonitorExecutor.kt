/*
 * Runs monitor work off the calling thread on one shared executor. getExecutor builds a thread
 * pool on first use unless setExecutor already supplied an executor. Both post methods wrap the
 * task so that a thrown Exception goes to ErrorReporter and does not end the pool thread. Lambdas
 * are wrapped in FunctionTask and Runnables in SafeRunnable.
 */
package com.bytedance.android.monitorV2.executor

import com.bytedance.android.monitorV2.payload.ErrorReporter
import com.bytedance.android.monitorV2.task.SafeRunnable
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionHandler
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object MonitorExecutor {
    private const val TAG = "HybridMonitorExecutor"

    /**
     * With the unbounded LinkedBlockingQueue, the pool does not grow past these 4 core threads,
     * and extra tasks wait in the queue. The pool's 15-second keep-alive applies only to threads
     * above the core count.
     */
    private var corePoolSize = 4
    private var maximumPoolSize = 8
    private var keepAliveTime: Long = 15
    private var executor: ExecutorService? = null

    /**
     * Replaces the executor that monitor tasks run on.
     */
    fun setExecutor(service: ExecutorService) {
        // An executor created earlier is replaced, not shut down, and tasks already queued on it
        // stay there.
        executor = (ZeusTransformUtils.wrapperContextForParams(service, ExecutorService::class.java, "com.bytedance.minigame.transfer.plugin") as ExecutorService)
    }

    /**
     * Returns the executor, creating on first use a pool that silently discards rejected tasks.
     */
    fun getExecutor(): ExecutorService {
        // Built only when no executor is set, so calling setExecutor first means this pool is
        // never created.
        if (this.executor == null) {
            this.executor = (ZeusTransformUtils.preCheckCast(ThreadPoolExecutor(
                    this.corePoolSize,
                    this.maximumPoolSize,
                    this.keepAliveTime,
                    TimeUnit.SECONDS,
                    ZeusTransformUtils.preCheckCast(LinkedBlockingQueue<Runnable>(), BlockingQueue::class.java, "com.bytedance.minigame.transfer.plugin") as BlockingQueue<Runnable>?,
                    ZeusTransformUtils.preCheckCast(ThreadPoolExecutor.DiscardPolicy(), RejectedExecutionHandler::class.java, "com.bytedance.minigame.transfer.plugin") as RejectedExecutionHandler?),
                    ExecutorService::class.java, "com.bytedance.minigame.transfer.plugin") as ExecutorService)
        }
        return this.executor!!
    }

    fun postFunction(runnable: () -> Unit) {
        val function1 = (ZeusTransformUtils.wrapperContextForParams(runnable, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as () -> Unit)
        // Lambda tasks are wrapped in FunctionTask, so failures are reported and not thrown.
        getExecutor().execute((ZeusTransformUtils.preCheckCast(FunctionTask(function1), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable))
    }

    fun postRunnable(runnable: Runnable) {
        val runnable2 = (ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable)
        // Runnables get the same protection through SafeRunnable.
        getExecutor().execute((ZeusTransformUtils.preCheckCast(SafeRunnable(runnable2), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable))
    }

    private class FunctionTask(function: () -> Unit) : Runnable {
        private val function: () -> Unit = (ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as () -> Unit)
        override fun run() {
            // Only Exception is caught; an Error still propagates to the pool thread.
            try {
                function.invoke()
            } catch (e: Exception) {
                ErrorReporter.reportDefaultError((ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable))
            }
        }

    }
}
