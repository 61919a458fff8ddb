/*
 * Keeps one ServiceCreator per base URL and manages the interceptors used to build them. onLoad
 * starts MetasecManager and registers SignatureInterceptor globally while keeping the cache. init
 * runs MelveRenInitManager only once. getRetrofit reuses the cached client for a URL or builds an
 * ApiServiceClient. Both interceptor methods can clear the cache, so the next getRetrofit call for
 * each URL builds a new client.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.network

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.factory.Factory
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.network.INetworkApi
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.service.ServiceCreator
import com.bytedance.minigame.transfer.sdk.base.impl.call.adapter.ApiServiceClient
import com.bytedance.minigame.transfer.sdk.base.impl.call.adapter.RetrofitFactory
import com.bytedance.minigame.transfer.sdk.base.impl.monitor.MelveRenInitManager
import com.bytedance.minigame.transfer.sdk.base.impl.signing.MetasecManager
import com.bytedance.minigame.transfer.sdk.base.impl.signing.SignatureInterceptor
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.melveren.utils.RetrofitUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Retrofit Management Center,Store multiple retrofit instances and support adding interception
 */
class RetrofitClientManager : BaseLifecycleListener(), NetworkManager {

    /**
     * save Retrofit example Map
     * key:baseUrl
     * value: Retrofit
     */
    private val clientsByUrl: ConcurrentHashMap<String, ServiceCreator> = ConcurrentHashMap()
    /**
     * Makes init run MelveRenInitManager only once per instance; later calls return at once.
     */
    private var hasInit = false

    override fun onLoad(context: Context) {
        super.onLoad(context)
        // MetasecManager starts at load, while MelveRen setup waits for init().
        MetasecManager.init(context)
        // false keeps any clients already cached.
        addInterceptorGlobal({ SignatureInterceptor }, false)
    }

    override fun init(context: Context) {
        if (hasInit) {
            return
        }
        hasInit = true
        MelveRenInitManager.init(context)
    }

    override fun getRetrofit(baseUrl: String, forceCreate: Boolean): ServiceCreator {
        // Same URL with forceCreate false returns the same instance. With true, a new client
        // replaces the cached one, and later calls return the new one.
        var retrofit = clientsByUrl[baseUrl]
        if (retrofit == null || forceCreate) {
            retrofit = ApiServiceClient(baseUrl)
            clientsByUrl[baseUrl] = retrofit
        }
        return retrofit
    }

    override fun reset() {
        // Drops only the cached clients. Interceptors already handed to RetrofitFactory or
        // RetrofitUtils are not touched here.
        clientsByUrl.clear()
    }

    override fun addInterceptor(factory: Factory<out Interceptor>, resetClients: Boolean) {
        // Registers the factory itself, not an instance, with RetrofitFactory.
        RetrofitFactory.registerFactory(factory)
        if (resetClients) {
            reset()
        }
    }

    override fun addInterceptorGlobal(factory: Factory<out Interceptor>, resetClients: Boolean) {
        // create() is called once, right now, and that one interceptor instance is what
        // RetrofitUtils receives.
        RetrofitUtils.addInterceptor(factory.create())
        if (resetClients) {
            reset()
        }
    }

    override fun getNetworkApi(baseUrl: String): INetworkApi {
        return getRetrofit(baseUrl).create(INetworkApi::class.java)
    }
}
