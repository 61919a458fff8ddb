/*
 * Adds a shared set of query parameters to outgoing HTTP requests for a network hub client. The
 * listener's rewriteUrl and putCommonParams both delegate to ParamsManager. ParamsManager builds
 * the parameter map from the event tracker, app info, SDK init config and version data, then
 * overlays caller-set extra params. Its extra params and registered handlers are process-wide
 * shared state, held in concurrent collections. The listener's other client callbacks return empty
 * values or do nothing.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.monitor

import android.net.Uri
import com.bytedance.frameworks.baselib.network.http.HttpRequestContext
import com.bytedance.frameworks.baselib.network.http.NetworkHub
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.host.HostAppService
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class CommonParamsListener : NetworkHub.HttpRequestClient<HttpRequestContext> {

    /**
     * A null url yields an empty string rather than null; isApi is ignored here.
     */
    override fun rewriteUrl(url: String?, isApi: Boolean): String? {
        if (url == null) return ""
        return ParamsManager.appendCommonParams(url)
    }

    override fun putCommonParams(params: MutableMap<String, String>?, isApi: Boolean) {
        // A null map is skipped; entries already in the map are kept, because fillCommonParams
        // never overwrites an existing key.
        params?.let {
            ParamsManager.fillCommonParams(it)
        }
    }

    /**
     * Returns the url unchanged and ignores isApi and extra.
     */
    override fun formatUrl(url: String?, isApi: Boolean, vararg extra: Any?): String {
        return url ?: ""
    }

    override fun getHeadersForType(type: Int): MutableMap<String, String>? {
        // A fresh empty map on each call, so no extra headers are added.
        return mutableMapOf()
    }

    override fun flushRequests() {
    }

    override fun reportSuccess(
        url: String?,
        duration: Long,
        info: HttpRequestContext?
    ) {
    }

    override fun reportFailure(
        url: String?,
        error: Throwable?,
        duration: Long,
        info: HttpRequestContext?
    ) {
    }

    object ParamsManager {

        /**
         * Overrides that fillCommonParams lays over the built defaults; ConcurrentHashMap rejects
         * null values, which is why putExtraParam removes the key instead of storing null.
         */
        private val extraParams: MutableMap<String, String> = ConcurrentHashMap()
        private val handlers: CopyOnWriteArrayList<NetworkBridge.ResponseListener> =
            CopyOnWriteArrayList()

        fun putExtraParam(key: String, value: String?) {
            // Passing null clears an earlier override, so the built default for that key shows
            // again.
            if (value == null) {
                extraParams.remove(key)
            } else {
                extraParams[key] = value
            }
        }

        fun addExtraParams(queries: Map<String, String>) {
            queries.forEach {
                putExtraParam(it.key, it.value)
            }
        }

        fun addHandler(handler: NetworkBridge.ResponseListener) {
            // addIfAbsent keeps the same listener from being registered twice.
            handlers.addIfAbsent(handler)
        }

        fun removeHandler(handler: NetworkBridge.ResponseListener) {
            handlers.remove(handler)
        }

        fun appendCommonParams(url: String): String {
            try {
                val uri = Uri.parse(url)
                val existParams = uri.queryParameterNames
                val newUri = uri.buildUpon()
                val params = mutableMapOf<String, String>()
                fillCommonParams(params)
                // Handlers run with the original url after the map is filled and before filtering,
                // and each receives the same mutable map.
                handlers.forEach {
                    it.onResponse(url, params)
                }
                params.forEach {
                    val key = it.key
                    val value = it.value
                    // Blank keys and blank values are dropped instead of being appended as empty
                    // parameters.
                    if (!existParams.contains(key) && key.isNotBlank() && value.isNotBlank()) {
                        newUri.appendQueryParameter(key, value)
                    }
                }
                return newUri.build().toString()
            } catch (e: Throwable) {
                // Fall back to the unchanged url
            }
            return url
        }

        /**
         * Tracker common params come first, then the fixed keys, then extraParams via putAll, so
         * extras replace built values. openudid and oaid are removed last, so they are dropped
         * even when set as extras.
         */
        fun fillCommonParams(params: MutableMap<String, String>) {
            try {
                val infoMap =
                    (ServiceLocator.getService(EventTracker::class.java)?.getCommonParams()?.toMutableMap()
                        ?: mutableMapOf())
                infoMap["install_id"] = ServiceLocator.getService(EventTracker::class.java)?.getAppKey() ?: ""
                infoMap["app_version"] = AppInfoUtils.getVersionName(SdkContext.appContext) ?: ""
                infoMap["game_name"] = AppInfoUtils.getAppName(SdkContext.appContext)
                infoMap["mp_name"] = AppInfoUtils.getAppName(SdkContext.appContext)
                // Seconds since the epoch, not milliseconds.
                infoMap["timestamp"] = (System.currentTimeMillis() / 1000).toString()
                infoMap["sdk_app_id"] = "YOUR_SDK_APP_ID"
                infoMap["location"] = "app_game"
                infoMap["launch_from"] = "app_game"
                infoMap["is_new_account_system"] = "1"
                infoMap["from_app_platform"] = "microgame_app"
                infoMap["from_app_id"] =
                    ServiceLocator.getService(HostAppService::class.java)?.language ?: ""
                infoMap["mp_id"] = SdkContext.initConfig.appId
                infoMap["app_id"] = SdkContext.initConfig.appId
                infoMap["client_key"] = SdkContext.initConfig.clientKey
                infoMap["orientation"] = SdkContext.initConfig.orientation.value.toString()
                infoMap["host_version_name"] = SdkContext.getMinigameSdkVersion().first
                infoMap["host_version_code"] = SdkContext.getMinigameSdkVersion().second.toInt().toString()
                infoMap["plugin_version_name"] = SdkContext.getSdkVersion().first
                infoMap["plugin_version_code"] = SdkContext.getSdkVersion().second.toInt().toString()
                infoMap.putAll(extraParams)
                infoMap.remove("openudid")
                infoMap.remove("oaid")
                // Only keys absent from params are copied, so a caller's timestamp=1 stays 1.
                infoMap.forEach {
                    val key = it.key
                    val value = it.value
                    if (!params.containsKey(key)) {
                        params[key] = value
                    }
                }
            } catch (e: Throwable) {
                // Common params are best effort
            }
        }
    }
}
