/*
 * Implements IMinigameCommonService by reading the plugin version from SdkContext.getSdkVersion(),
 * a pair whose first element is the name and whose second is the code. It also forwards app-exit
 * notices to the registered AccountEventListener.
 */
package com.bytedance.minigame.transfer.sdk.impl.business

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.business.api.IMinigameCommonService
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.event.listener.AccountEventListener

class CommonServiceImpl : IMinigameCommonService {

    companion object {
        private const val TAG = "MinigameCommonService"
    }

    override fun getPluginVersionName(): String {
        return SdkContext.getSdkVersion().first
    }

    override fun getPluginVersionCode(): Int {
        return SdkContext.getSdkVersion().second
    }

    /**
     * The exit is always logged, but it is passed on only when an AccountEventListener is
     * registered; otherwise the log line is the only effect.
     */
    override fun onExitApp(activity: Activity) {
        SdkLogger.d(TAG, "onExitApp")
        ServiceLocator.getService(AccountEventListener::class.java)
            ?.onExitApp(activity)
    }
}
