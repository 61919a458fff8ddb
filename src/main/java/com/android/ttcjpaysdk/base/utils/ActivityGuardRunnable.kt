/*
 * Wraps a task so it runs on an activity's main looper only while that activity is non-null and
 * not finishing. run() checks once when invoked, then posts to the main looper and checks
 * isFinishing again just before running the task, since the activity may start finishing between
 * the two.
 */
package com.android.ttcjpaysdk.base.utils

import android.app.Activity
import android.os.Handler
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class ActivityGuardRunnable(activity: Activity?, runnable: Runnable) : Runnable {
    private val activity: Activity?
    private val runnable: Runnable

    init {
        this.activity = ZeusTransformUtils.wrapperContext2Activity(ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?, "com.bytedance.minigame.transfer.plugin")
        this.runnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
    }

    override fun run() {
        val activity = activity
        // A null or finishing activity drops the task without posting anything.
        if (activity == null || activity.isFinishing) {
            return
        }

        Handler(activity.mainLooper).post(ZeusTransformUtils.preCheckCast(Runnable {
            if (activity != null) {
                if (activity.isFinishing) {
                    return@Runnable
                }
                runnable.run()
            }
        }, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable)
    }
}
