/*
 * Declares the Retrofit endpoint that posts a prebuilt request body to the time-update path and
 * returns the reply asynchronously as HealthData.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.health.repository

import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.mime.TypedOutput

interface HealthApi {
    @POST("/health/v2/update_time")
    fun updateTime(@Body content: TypedOutput): AsyncCall<HealthData>
}
