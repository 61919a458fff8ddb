/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): activity lifecycle callbacks with empty bodies, to override the ones needed.
 */
package com.bytedance.minigame.transfer.sdk.api.depend.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle

abstract class AbsActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
