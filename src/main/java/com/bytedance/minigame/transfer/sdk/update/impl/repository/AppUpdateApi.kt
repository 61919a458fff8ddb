package com.bytedance.minigame.transfer.sdk.update.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.c.h
import com.bytedance.retrofit2.c.z

interface AppUpdateApi {

    /**
     * Looks up update info for the given package name; the reply becomes AppUpdateInfo.
     */
    @h("/mgplatform/api/downloader/version")
    fun fetchAppUpdateInfo(
        @z("package_name") packageName: String
    ): AsyncCall<AppUpdateInfo>
}
