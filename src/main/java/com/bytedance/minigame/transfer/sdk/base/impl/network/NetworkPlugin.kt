/*
 * Connects the plugin host to the shared network layer. On load it registers NetworkInterceptor as
 * a global interceptor through the NetworkManager found in ServiceLocator. It then mirrors the
 * DebugManager environment switches into a flag file and request headers. Every bridge method only
 * forwards its call. Cookie, common-parameter and response-listener calls go to
 * CommonParamsListener.ParamsManager, and header, query and request-callback calls go to
 * NetworkInterceptor, so all this state lives in those shared objects and not in the plugin.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.network

import android.content.Context
import com.bytedance.minigame.transfer.sdk.api.debug.DebugManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.impl.call.adapter.NetworkInterceptor
import com.bytedance.minigame.transfer.sdk.base.impl.monitor.CommonParamsListener
import com.bytedance.retrofit2.b.Header
import com.bytedance.retrofit2.intercept.Interceptor
import java.io.File

class NetworkPlugin : BaseLifecycleListener(), NetworkBridge {

    companion object {
        /**
         * Name of the file under context.filesDir whose presence tracks DebugManager.isBoeOpen at
         * load time.
         */
        private const val MELVEREN_BOE_FLAG = "melveren_boe.flag"
    }

    override fun onLoad(context: Context) {
        super.onLoad(context)
        //插件化添加配置信息
        ServiceLocator.get(NetworkManager::class.java)?.let {
            // Passing true asks the manager to clear its cached clients. If no NetworkManager is
            // registered, no interceptor is added and loading goes on.
            it.addInterceptorGlobal({ provideRetrofitApi() }, true)
        }
        // Runs after the interceptor is registered, and writes its headers into that same
        // NetworkInterceptor object.
        syncBoeFlag(context)
    }

    /**
     * Provides an interceptor that can be applied to services
     */
    private fun provideRetrofitApi(): Interceptor {
        // Returns the NetworkInterceptor object itself, the same one that setHeader and setHeaders
        // write into.
        return NetworkInterceptor
    }

    override fun setCookie(key: String, value: String?) {
        CommonParamsListener.ParamsManager.putExtraParam(key, value)
    }

    override fun setCommonHeaders(queries: Map<String, String>) {
        CommonParamsListener.ParamsManager.addExtraParams(queries)
    }

    override fun addResponseListener(handler: NetworkBridge.ResponseListener) {
        CommonParamsListener.ParamsManager.addHandler(handler)
    }

    override fun removeResponseListener(handler: NetworkBridge.ResponseListener) {
        CommonParamsListener.ParamsManager.removeHandler(handler)
    }

    override fun getHeader(url: String): String {
        return CommonParamsListener.ParamsManager.appendCommonParams(url)
    }

    override fun setCookies(params: MutableMap<String, String>) {
        CommonParamsListener.ParamsManager.fillCommonParams(params)
    }

    override fun setHeader(key: String, value: String?) {
        NetworkInterceptor.putHeader(key, value)
    }

    override fun setHeaders(headers: List<Header>) {
        // associate keeps the last value for a repeated name, and blank names are dropped, so
        // [("A","1"), ("A","2"), (" ","x")] becomes {A=2}.
        val httpHeaders: Map<String, String> = headers.associate { it.name to it.value }.filterKeys { it.isNotBlank() }
        NetworkInterceptor.putHeaders(httpHeaders)
    }

    override fun setQueryParams(headers: Map<String, String>) {
        // Query params go through the same putHeaders call as setHeaders, without the blank-key
        // filter.
        NetworkInterceptor.putHeaders(headers)
    }

    override fun addRequestCallback(handler: NetworkBridge.RequestCallback) {
        NetworkInterceptor.addHandler(handler)
    }

    override fun removeRequestCallback(handler: NetworkBridge.RequestCallback) {
        NetworkInterceptor.removeHandler(handler)
    }


    private fun syncBoeFlag(context: Context) {
        //直接读取debugManager值并写入文件
        try {
            val flag = File(context.filesDir, MELVEREN_BOE_FLAG)
            // Any failure while creating or deleting the file is swallowed, so the header step
            // below still runs.
            if (DebugManager.isBoeOpen) {
                if (!flag.exists()) flag.createNewFile()
            } else {
                if (flag.exists()) flag.delete()
            }
        } catch (e: Throwable) {
            // ignore
        }
        // BOE wins when both switches are on. When neither is on, no header is set here and
        // nothing set earlier is removed.
        if (DebugManager.isBoeOpen) {
            setHeader("X-USE-BOE", "1")
            setHeader("X-TT-ENV", DebugManager.boeEnv)
        } else if (DebugManager.isPpeOpen) {
            setHeader("X-USE-PPE", "1")
            setHeader("X-TT-ENV", DebugManager.ppeEnv)
        }
    }
}
