/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's activity tracker. It tracks the app's activities once the host hands it the application (ApiCoreContext.init) and relays the callbacks to the plug-in's listeners.
 */
package com.bytedance.minigame.transfer.sdk.api.depend.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

object ActivityLifecycle : AbsActivityLifecycleCallbacks() {
    private val activities = CopyOnWriteArrayList<WeakReference<Activity>>()
    private val callbacks = CopyOnWriteArrayList<Application.ActivityLifecycleCallbacks>()
    private var resumed: WeakReference<Activity>? = null
    private var backup: WeakReference<Activity>? = null

    /** The newest activity that is not finishing. */
    val topActiveActivity: Activity?
        get() = activities.mapNotNull { it.get() }.lastOrNull { !it.isFinishing && !it.isDestroyed }

    val topResumedActivity: Activity?
        get() = resumed?.get()

    /** The last activity that was started, kept even once it is gone from the stack. */
    val topActivityBackup: Activity?
        get() = backup?.get()

    fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        callbacks.add(callback)
    }

    fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        callbacks.remove(callback)
    }

    /** Finishes every activity, then ends the process a moment later. */
    fun exitAppDelay() {
        activities.mapNotNull { it.get() }.forEach { it.finish() }
        Handler(Looper.getMainLooper()).postDelayed({ Process.killProcess(Process.myPid()) }, 500)
    }

    internal fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(WeakReference(activity))
        backup = WeakReference(activity)
        callbacks.forEach { it.onActivityCreated(activity, savedInstanceState) }
    }

    override fun onActivityStarted(activity: Activity) {
        backup = WeakReference(activity)
        callbacks.forEach { it.onActivityStarted(activity) }
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
        callbacks.forEach { it.onActivityResumed(activity) }
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumed?.get() === activity) resumed = null
        callbacks.forEach { it.onActivityPaused(activity) }
    }

    override fun onActivityStopped(activity: Activity) {
        callbacks.forEach { it.onActivityStopped(activity) }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        callbacks.forEach { it.onActivitySaveInstanceState(activity, outState) }
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        callbacks.forEach { it.onActivityDestroyed(activity) }
    }
}
