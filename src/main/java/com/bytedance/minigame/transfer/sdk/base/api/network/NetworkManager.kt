/*
 * Declares the network manager, which is initialized with an Android Context and hands out
 * ServiceCreator and INetworkApi instances for a base URL, NetworkConstants.BASE_URL by default.
 * Interceptors can be added either globally or through addInterceptor.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.factory.Factory
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.network.service.ServiceCreator
import com.bytedance.retrofit2.intercept.Interceptor

/**
 * Interceptors are supplied as Factory instances, not ready objects, and each comes with an isSelf
 * flag that defaults to true.
 */
interface NetworkManager : LifecycleListener {
    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * init retrofit
     */
    fun getRetrofit(baseUrl: String = NetworkConstants.BASE_URL, forceNew: Boolean = false): ServiceCreator

    /**
     * 添加全局拦截器
     */
    fun addInterceptorGlobal(interceptorFactory: Factory<out Interceptor>, isSelf: Boolean = true)

    /**
     * addInterceptor
     */
    fun addInterceptor(interceptorFactory: Factory<out Interceptor>, isSelf: Boolean = true)

    /**
     * reset
     */
    fun reset()

    /**
     * getNetworkApi
     */
    fun getNetworkApi(baseUrl : String = NetworkConstants.BASE_URL): INetworkApi
}
