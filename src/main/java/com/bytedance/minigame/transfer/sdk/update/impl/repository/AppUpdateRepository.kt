/*
 * Builds the update API from the registered network service and requests update info for the host
 * app's own package name.
 */
package com.bytedance.minigame.transfer.sdk.update.impl.repository

import android.app.Application
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.UiThreadCall

object AppUpdateRepository {

    /**
     * If the network service or its Retrofit instance is absent, the chain falls through to a new
     * UiThreadCall, so the caller gets a call object rather than null.
     */
    fun fetchUpdateInfo(): AsyncCall<AppUpdateInfo> {
        val app = SdkContext.appContext
        val packageName = app.packageName

        val networkManager = ServiceLocator.get(NetworkManager::class.java)
        return networkManager
            ?.getRetrofit()
            ?.create(AppUpdateApi::class.java)
            ?.fetchAppUpdateInfo(packageName)
            ?: UiThreadCall()
    }

}
