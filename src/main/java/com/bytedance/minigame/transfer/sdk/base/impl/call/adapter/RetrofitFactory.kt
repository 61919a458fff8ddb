/*
 * Builds Retrofit2 instances that parse JSON with one shared Gson, adapt calls through
 * ResponseCallAdapterFactory and run interceptors made by registered factories. Factories are read
 * at build time, so only those registered before createRetrofit2 affect that instance.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.call.adapter

import com.bytedance.minigame.transfer.sdk.base.api.framework.factory.Factory
import com.bytedance.retrofit2.Retrofit2
import com.bytedance.retrofit2.Converter
import com.bytedance.melveren.utils.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.CopyOnWriteArrayList

internal object RetrofitFactory {

    private val gson: Gson = GsonBuilder().create()

    private val factories = CopyOnWriteArrayList<Factory<out com.bytedance.retrofit2.intercept.Interceptor>>()

    fun createRetrofit2(baseUrl: String): Retrofit2 {
        // Each factory's create() runs once per build, in registration order; with no factories,
        // no extra interceptors are added.
        val interceptors = ArrayList(factories.map { it.create() })
        val gsonConvertFactory: Converter.ConverterFactory = com.bytedance.frameworks.baselib.network.http.gson.GsonConverterFactory.create(gson)
        // The metrics provider comes from RetrofitUtils' default client provider via
        // createMelveRenProvider.
        val provider = com.bytedance.retrofit2.b.MetricsProvider.ProviderFactory { createMelveRenProvider() }
        val retrofit: Retrofit2 = RetrofitUtils.createRetrofit(
            interceptors,
            mutableListOf(gsonConvertFactory),
            mutableListOf<com.bytedance.retrofit2.CallAdapter.CallAdapterFactory>(ResponseCallAdapterFactory.create()),
            provider,
            baseUrl
        )
        return retrofit
    }

    private fun createMelveRenProvider(): com.bytedance.retrofit2.b.MetricsProvider {
        return RetrofitUtils.defaultClientProvider().get()
    }

    /**
     * A factory already present is ignored.
     */
    fun registerFactory(factory: Factory<out com.bytedance.retrofit2.intercept.Interceptor>) {
        factories.addIfAbsent(factory)
    }
}
