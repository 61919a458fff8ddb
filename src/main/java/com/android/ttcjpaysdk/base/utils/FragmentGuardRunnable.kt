/*
 * Wraps a task so it runs on the main looper of a fragment's host activity only while the fragment
 * still has an activity that is not finishing. The host is read again from fragment.activity at
 * each check, because a fragment can lose its activity after the task is created. One check
 * happens when run() is called and another just before the task runs.
 */
package com.android.ttcjpaysdk.base.utils

import android.os.Handler
import androidx.fragment.app.FragmentActivity
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class FragmentGuardRunnable(fragment: androidx.fragment.app.Fragment?, runnable: Runnable) : Runnable {
    private val fragment: androidx.fragment.app.Fragment?
    private val runnable: Runnable

    init {
        this.fragment = fragment
        this.runnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
    }

    override fun run() {
        if (fragment == null) {
            return
        }
        // A fragment with no host activity at call time drops the task.
        if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.activity, "com.bytedance.minigame.transfer.plugin"), FragmentActivity::class.java, "com.bytedance.minigame.transfer.plugin") as FragmentActivity? == null) {
            return
        }

        val activity = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.activity, "com.bytedance.minigame.transfer.plugin"), FragmentActivity::class.java, "com.bytedance.minigame.transfer.plugin") as FragmentActivity?
        if (activity != null && activity.isFinishing) {
            return
        }

        // The earlier checks returned when this lookup was null, so the !! relies on it still
        // being set.
        val mainActivity = (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
            fragment.activity,
            "com.bytedance.minigame.transfer.plugin"
        ), FragmentActivity::class.java, "com.bytedance.minigame.transfer.plugin") as FragmentActivity?)!!
        Handler(mainActivity.mainLooper).post(ZeusTransformUtils.preCheckCast(Runnable {
            var activity1: FragmentActivity?
            if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.activity, "com.bytedance.minigame.transfer.plugin"), FragmentActivity::class.java, "com.bytedance.minigame.transfer.plugin") as FragmentActivity? != null) {
                activity1 = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(fragment.activity, "com.bytedance.minigame.transfer.plugin"), FragmentActivity::class.java, "com.bytedance.minigame.transfer.plugin") as FragmentActivity?
                if (activity1 == null || !activity1.isFinishing) {
                    runnable.run()
                }
            }
        }, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable)
    }
}
