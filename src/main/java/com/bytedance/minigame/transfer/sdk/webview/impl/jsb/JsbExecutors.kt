/*
 * Picks the executor that runs a bridge call: MAIN_THREAD work is posted to the UI thread through
 * MainThreadHelper, and every other JsbThread value shares one fixed pool of two worker threads.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbThread
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object JsbExecutors {
    private val mainThread = Executor { command -> postToMainThread(command) }
    private val jsbWorkerThread = Executors.newFixedThreadPool(2)

    private fun postToMainThread(runnable: Runnable) {
        MainThreadHelper.postOnUiThread {
            runnable.run()
        }
    }

    fun executorFor(jsbThread: JsbThread): Executor {
        return if(jsbThread == JsbThread.MAIN_THREAD) this.mainThread else this.jsbWorkerThread
    }
}
