/*
 * Meets IHostNetworkDepend by building a Retrofit instance through RetrofitFactory and wrapping
 * it, so callers only ever see XIRetrofit.
 */
package com.bytedance.ies.xbridge.base.runtime.support

import com.bytedance.ies.xbridge.base.runtime.depend.IHostNetworkDepend
import com.bytedance.ies.xbridge.base.runtime.depend.XIRetrofit
import com.bytedance.ies.xbridge.base.runtime.network.RetrofitFactory
import com.bytedance.retrofit2.ah

class HostNetworkDependImpl : IHostNetworkDepend {

    override fun createRetrofit(baseUrl: String, isUseOkHttp: Boolean): XIRetrofit {
        return RetrofitWrapper(RetrofitFactory.createRetrofit(baseUrl, isUseOkHttp))
    }

    /**
     * Forwards create() to the wrapped instance unchanged, keeping the Retrofit type out of the
     * XIRetrofit interface; each createRetrofit call makes a new wrapper.
     */
    private class RetrofitWrapper(private val retrofit: ah) : XIRetrofit {
        override fun <T> create(service: Class<T>): T {
            return retrofit.create(service)
        }
    }
}
