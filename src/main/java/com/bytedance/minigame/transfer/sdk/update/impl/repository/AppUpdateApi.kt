/*
 * Declares one GET request that sends the package name as a query parameter and yields the parsed
 * update info asynchronously.
 */
package com.bytedance.minigame.transfer.sdk.update.impl.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query

interface AppUpdateApi {

    @GET("/mgplatform/api/downloader/version")
    fun fetchAppUpdateInfo(
        @Query("package_name") packageName: String
    ): AsyncCall<AppUpdateInfo>
}
