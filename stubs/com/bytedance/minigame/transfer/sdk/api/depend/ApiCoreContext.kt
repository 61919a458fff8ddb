/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's core context: the application, the init config and the host SDK's version. The host hands them in with init, which also starts the lifecycle trackers.
 */
package com.bytedance.minigame.transfer.sdk.api.depend

import android.app.Application
import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.AppLifecycle
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig

object ApiCoreContext {
    private var appContext: Application? = null
    private var initConfig: InitConfig? = null

    fun init(application: Application, config: InitConfig) {
        if (appContext == null) {
            ActivityLifecycle.attach(application)
            AppLifecycle.attach(application)
        }
        appContext = application
        initConfig = config
    }

    fun getAppContext(): Context? = appContext

    fun getInitConfig(): InitConfig? = initConfig

    /** The host SDK's version name and code. */
    fun getMinigameSDKVersion(): Pair<String, Int> = "1.0.7" to 10007
}
