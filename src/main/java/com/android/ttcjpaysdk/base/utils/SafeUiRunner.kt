/*
 * Schedules UI tasks through a shared instance so they run only while their activity or fragment
 * host is alive, or once the current thread's queue goes idle. Host tasks are posted to the
 * window's decor view inside ActivityGuardRunnable or FragmentGuardRunnable, which check again and
 * repost to the main looper before running.
 */
package com.android.ttcjpaysdk.base.utils

import android.app.Activity
import android.os.Looper
import android.os.MessageQueue
import androidx.fragment.app.FragmentActivity
import com.volcengine.zeus.transform.ZeusTransformUtils

class SafeUiRunner private constructor() {

    fun postToActivity(activity: Activity?, runnable: Runnable) {
        val innerActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        try {
            // A null activity or one with no window posts nothing; any Throwable is swallowed, so
            // callers never learn the task was dropped.
            innerActivity?.let { ZeusTransformUtils.getWindow(it, "com.bytedance.minigame.transfer.plugin") }?.decorView?.post(ZeusTransformUtils.preCheckCast(ActivityGuardRunnable(innerActivity, copyRunnable), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable)
        } catch (e: Throwable) {
        }
    }

    fun postToFragment(fragment: androidx.fragment.app.Fragment?, runnable: Runnable) {
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        // A fragment without a FragmentActivity host posts nothing and the task is dropped.
        try {
            (fragment?.let { ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(it.activity, "com.bytedance.minigame.transfer.plugin"), FragmentActivity::class.java, "com.bytedance.minigame.transfer.plugin") as FragmentActivity? })?.window?.decorView?.post(ZeusTransformUtils.preCheckCast(FragmentGuardRunnable(fragment, copyRunnable), Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable)
        } catch (e: Throwable) {
        }
    }

    fun postWhenIdle(runnable: Runnable) {
        val copyRunnable = ZeusTransformUtils.wrapperContextForParams(runnable, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable
        // Looper.myQueue() is the calling thread's queue, so the task runs on that thread, not
        // necessarily the main one.
        Looper.myQueue().addIdleHandler(ZeusTransformUtils.preCheckCast(IdleRunnable(copyRunnable), MessageQueue.IdleHandler::class.java, "com.bytedance.minigame.transfer.plugin") as MessageQueue.IdleHandler)
    }

    companion object {
        val instance = SafeUiRunner()
    }
}
