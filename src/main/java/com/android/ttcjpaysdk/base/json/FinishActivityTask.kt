/*
 * A Runnable that holds an activity until it runs, then finishes it only if the activity is
 * non-null and not already finishing.
 */
package com.android.ttcjpaysdk.base.json

import android.app.Activity
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class FinishActivityTask(activity: Activity?) : Runnable {
    private val finishTarget: Activity? = ZeusTransformUtils.wrapperContext2Activity(ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?, "com.bytedance.minigame.transfer.plugin") as Activity?
    override fun run() {
        finishTarget.finishActivity()
    }
}
