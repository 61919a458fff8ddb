package com.bytedance.minigame.transfer.sdk.base.impl.settings

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.c.h
import com.bytedance.retrofit2.c.z

interface ISettingsNetworkApi {
    /**
     * SettingsService always passes a fixed caller_name value.
     */
    @h("/service/settings/v3/")
    fun fetchSettings(@z("caller_name") caller: String): AsyncCall<SettingsResponse>
}
