/*
 * Implements ServiceCreator by building one Retrofit2 for the given base URL at construction and
 * delegating every service creation to it.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.call.adapter

import com.bytedance.minigame.transfer.sdk.base.api.network.service.ServiceCreator

internal class ApiServiceClient(baseUrl: String) : ServiceCreator {

    private val retrofit = RetrofitFactory.createRetrofit2(baseUrl)

    override fun <T> create(service: Class<T>): T = retrofit.create(service)
}
