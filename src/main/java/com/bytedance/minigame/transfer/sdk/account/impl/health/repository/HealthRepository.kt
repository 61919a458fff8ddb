/*
 * Builds the JSON body for a time-update report from SDK config, the current user's host id, the
 * tracker's device id and the clock, then posts it through HealthApi on a Retrofit instance
 * obtained from NetworkManager, returning the resulting asynchronous call.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.health.repository

import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UuidUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.UiThreadCall
import org.json.JSONObject

object HealthRepository {


    fun requestUpdateTime(updateType: Int): AsyncCall<HealthData> {
        val json_data = JSONObject()
        json_data.put("app_id", SdkContext.initConfig.appId)
        json_data.put("source", 6)
        json_data.put("platform_id", 2)
        json_data.put("seq_id", UuidUtils.generateUuidWithSuffix("seq_id"))
        val accountService = ServiceLocator.require(AccountService::class.java)
        // A missing account service or user info gives host_type 0 instead of failing.
        val hostAid = accountService?.getUserInfo()?.hostAid ?: 0
        json_data.put("host_type", hostAid)
        val eventTracker = ServiceLocator.require(EventTracker::class.java)
        // Without an event tracker the device id is sent as an empty string.
        val did = eventTracker?.getDid() ?: ""
        json_data.put("did", did)
        json_data.put("update_type", updateType)
        json_data.put("duration", 150.toLong())//时长
        // Seconds, not milliseconds: 1700000123456 ms becomes 1700000123.
        json_data.put("timestamp", System.currentTimeMillis() / 1000)

        json_data.put("show_anti_panel", SdkContext.initConfig.showAntiPanel)


        // If the manager, its Retrofit instance or the created API is null, the elvis returns a
        // new UiThreadCall instead of the network call.
        return ServiceLocator.require(
            NetworkManager::class.java
        )?.run {
            getRetrofit(
                "https://gms-api.example/",
                false
            )?.create(HealthApi::class.java)?.updateTime(JsonUtils.toRequestBody(json_data))

        } ?: UiThreadCall<HealthData>()
    }


}
