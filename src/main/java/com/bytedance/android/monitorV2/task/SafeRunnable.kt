/*
 * MonitorExecutor.postRunnable wraps each posted Runnable in this class so that a failing task is
 * reported and the pool thread keeps running.
 */
package com.bytedance.android.monitorV2.task

import com.bytedance.android.monitorV2.payload.ErrorReporter
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * Runs the wrapped runnable and reports any exception instead of letting it escape.
 */
 class SafeRunnable(realRunnable: Runnable) : Runnable {
    private val delegate: Runnable = (ZeusTransformUtils.wrapperContextForParams(realRunnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable)
    override fun run() {
        try {
            delegate.run()
        } catch (e: Exception) {
            ErrorReporter.reportDefaultError((ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable))
        }
    }

}
