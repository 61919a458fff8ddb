/*
 * Declares the Retrofit POST endpoint for duration reports, which sends the account token as a
 * header with a prebuilt body and returns an async string call.
 */
package com.bytedance.minigame.transfer.sdk.event.impl.duration

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.http.Header
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.mime.TypedOutput

/**
 * 上报时长网络 api
 */
interface DurationApi {

    @POST("/mgplatform/api/apps/report_duration")
    fun reportDuration(@Header("X-Client-Access-Token") accessToken: String, @Body body: TypedOutput): AsyncCall<String>
}
