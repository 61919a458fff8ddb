/*
 * Adapts a Runnable to MessageQueue.IdleHandler so it runs once when the queue goes idle.
 */
package com.android.ttcjpaysdk.base.utils

import android.os.MessageQueue
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class IdleRunnable(runnable: Runnable) : MessageQueue.IdleHandler {
    private val runnable: Runnable

    init {
        this.runnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
    }

    override fun queueIdle(): Boolean {
        runnable.run()
        // Returning false removes this handler from the queue after its first run.
        return false
    }
}
