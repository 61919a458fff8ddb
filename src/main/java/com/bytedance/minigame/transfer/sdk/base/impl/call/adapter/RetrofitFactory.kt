package com.bytedance.minigame.transfer.sdk.base.impl.call.adapter

import com.bytedance.minigame.transfer.sdk.base.api.framework.factory.Factory
import com.bytedance.retrofit2.ah
import com.bytedance.retrofit2.j
import com.bytedance.melveren.utils.RetrofitUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.CopyOnWriteArrayList

internal object RetrofitFactory {

    /**
     * A single Gson with default settings is shared by every retrofit built here.
     */
    private val gson: Gson = GsonBuilder().create()

    private val factories = CopyOnWriteArrayList<Factory<out com.bytedance.retrofit2.d.a_2>>()

    fun createRetrofit2(baseUrl: String): ah {
        // Each call creates fresh interceptors from the factories registered so far. Later
        // registrations only affect retrofits created afterwards.
        val interceptors = ArrayList(factories.map { it.create() })
        val gsonConvertFactory: j.a_2 = com.bytedance.frameworks.baselib.network.http.d.a.a.a_2.a(gson)
        val provider = com.bytedance.retrofit2.b.a_2.a_3 { createMelveRenProvider() }
        val retrofit: ah = RetrofitUtils.a(
            interceptors,
            mutableListOf(gsonConvertFactory),
            mutableListOf<com.bytedance.retrofit2.g_2.a_2>(ResponseCallAdapterFactory.FACTORY.createCallAdapterFactory()),
            provider,
            baseUrl
        )
        return retrofit
    }

    private fun createMelveRenProvider(): com.bytedance.retrofit2.b.a_2 {
        return com.bytedance.melveren.f.c_2()
    }

    /**
     * addIfAbsent ignores a factory that is already registered, so its interceptor is not added
     * twice per retrofit.
     */
    fun registerFactory(factory: Factory<out com.bytedance.retrofit2.d.a_2>) {
        factories.addIfAbsent(factory)
    }
}
