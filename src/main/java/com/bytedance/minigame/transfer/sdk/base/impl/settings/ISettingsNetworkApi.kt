/*
 * Declares the GET call for the settings endpoint, which sends the caller string as the
 * caller_name query parameter.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.settings

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Query

interface ISettingsNetworkApi {
    @GET("/service/settings/v3/")
    fun fetchSettings(@Query("caller_name") caller: String): AsyncCall<SettingsResponse>
}
