/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's foreground/background tracker: it counts the started activities once the host hands it the application (ApiCoreContext.init).
 */
package com.bytedance.minigame.transfer.sdk.api.depend.lifecycle

import android.app.Activity
import android.app.Application
import java.util.concurrent.CopyOnWriteArrayList

object AppLifecycle : AbsActivityLifecycleCallbacks() {
    interface IAppLifecycleListener {
        fun onAppEnterForeground()

        fun onAppEnterBackground()
    }

    private val listeners = CopyOnWriteArrayList<IAppLifecycleListener>()
    private var startedCount = 0

    fun registerAppLifecycleListener(listener: IAppLifecycleListener) {
        listeners.add(listener)
    }

    fun isBackground(): Boolean = startedCount == 0

    internal fun attach(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        if (startedCount++ == 0) listeners.forEach { it.onAppEnterForeground() }
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedCount > 0 && --startedCount == 0) listeners.forEach { it.onAppEnterBackground() }
    }
}
