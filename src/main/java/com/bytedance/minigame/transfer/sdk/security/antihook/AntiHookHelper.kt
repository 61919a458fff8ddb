/*
 * Installs hooks on system activity-manager services, chosen by Android version, and only when the
 * remote config enables them. tryHook latches an atomic flag before it reads the config. As a
 * result a later call never retries, even when the first one returned early because hooking was
 * disabled. The object also exposes the SDK's application context lazily.
 */
package com.bytedance.minigame.transfer.sdk.security.antihook

import android.app.Application
import android.content.Context
import android.os.Build
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.anti.apk.ApkInstallAntiHelper
import com.bytedance.minigame.transfer.sdk.hook.ActivityManagerHookerBelow26
import com.bytedance.minigame.transfer.sdk.hook.ActivityManagerHookerUpper26To28
import com.bytedance.minigame.transfer.sdk.hook.ActivityManagerHookerUpper29
import com.bytedance.minigame.transfer.sdk.hook.ActivityTaskManagerHookerUpper29
import java.util.concurrent.atomic.AtomicBoolean

object AntiHookHelper {
    private const val TAG = "Anti_AntiHookHelper"
    private val initialized: AtomicBoolean = AtomicBoolean(false)
    /**
     * Requires SdkContext.appContext to be an Application; the cast runs on first access, not when
     * the object loads.
     */
    private val appContextLazy: Lazy<Context> = lazy {
        SdkContext.appContext as Application
    }

    fun getApplicationContext(): Context = appContextLazy.value
    fun tryHook() {
        SdkLogger
            .w(
                TAG,
                "tryHook, SDK_INT = ${Build.VERSION.SDK_INT} sInit = ${initialized.get()}"
            )
        // getAndSet sets the flag and returns the previous value, so among concurrent callers only
        // the first gets past this line.
        if (initialized.getAndSet(true)) {
            return
        }
        if (!AntiCPConfig.getConfig().hookAntiEnable) {
            SdkLogger
                .w(TAG, "tryHook, hookAntiEnable = false and return")
            return
        }
        //apkintall anti
        ApkInstallAntiHelper.markInitTime()
        SdkLogger
            .w(TAG, "tryHook, really do hook")

        // Tests run from the highest level down: Q (29) and above hooks both the activity manager
        // and the activity task manager, O (26) through 28 uses one hooker, and older releases use
        // another. For example, SDK_INT 28 fails the first test and takes the second branch.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                ActivityManagerHookerUpper29().hook()
                ActivityTaskManagerHookerUpper29().hook()
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                ActivityManagerHookerUpper26To28().hook()
            }
            else -> {
                ActivityManagerHookerBelow26().hook()
            }
        }
    }

}
