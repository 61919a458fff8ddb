/*
 * A Runnable that finishes the held activity when it is alive and then calls the optional
 * function. The function runs even if the finish was skipped, and with a null function the task
 * only finishes the activity.
 */
package com.android.ttcjpaysdk.base.json

import android.app.Activity
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class FinishThenRunTask(activity: Activity?, function: (() -> Unit)?) : Runnable {
    private val finishTarget: Activity? = ZeusTransformUtils.wrapperContext2Activity(ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?, "com.bytedance.minigame.transfer.plugin") as Activity?
    private val function: (() -> Unit)? = ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as (() -> Unit)?
    override fun run() {
        finishTarget.finishActivity()
        function?.invoke()
    }
}
