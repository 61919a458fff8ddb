/*
 * Turns a URL into a path, a host and query parameters, then runs an ApiRequestTask on a lazily
 * created cached thread pool. Two concurrent maps hold data and status, both keyed by type + path
 * + host. fetchCachedData answers null at once when no status entry exists. Otherwise it runs a
 * ResultPoller on the same pool. findPrefetchItem picks an ApiConfig from the
 * webview_prefetch_config setting.
 */
package com.android.ttcjpaysdk.base.h5.utils

import android.net.Uri
import android.text.TextUtils

import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.h5.request.ApiConfig

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.json.JSONObject

object PrefetchCache {

    const val NATIVE_SOURCE = "cjpay_native"
    const val H5_SOURCE = "cjpay_h5"

    /**
     * Keys are plain concatenation with no separator. For example, type "cjpay_h5", path "/a" and
     * host "b.com" give "cjpay_h5/ab.com".
     */
    var prefetchDataCache = ConcurrentHashMap<String, JSONObject>()
    var prefetchStatusCache = ConcurrentHashMap<String, Boolean>()
    const val PREFETCH_DATA_KEY = "key_pre_fetch_data"
    /**
     * The pool is created on first use, so no threads exist until a prefetch or fetch runs.
     */
    private val executorLazy = lazy { Executors.newCachedThreadPool() }

    private val executor: ExecutorService
        get() = executorLazy.value

    @JvmStatic
    fun prefetchUrl(type: String, url: String) {
        if (url.isEmpty()) return
        // Any exception is swallowed, so a failing URL is simply not prefetched.
        try {
            val params = hashMapOf<String, String?>()
            val uri = Uri.parse(url)
            val path = uri.path
            val queryParameterNames = uri.queryParameterNames
            // For a repeated query name, getQueryParameter returns only the first value, and the
            // map keeps one entry per name.
            for (name in queryParameterNames) {
                val argValue = uri.getQueryParameter(name)
                params[name] = argValue
            }
            val task = ApiRequestTask(type, path, params, uri.host)
            executor.execute(task)
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun fetchCachedData(type: String, path: String, host: String, callback: ResultCallback) {
        val cacheKey = type + path + host
        // The null answer arrives synchronously on the caller's thread. Otherwise the callback
        // comes from the poller on a pool thread.
        if (!prefetchStatusCache.containsKey(cacheKey)) {
            callback.onResult(null)
            return
        }
        val poller = ResultPoller(cacheKey, callback)
        executor.execute(poller)
    }

    fun toParamMap(method: String, dataJson: JSONObject): Map<String, String> {
        val map = hashMapOf<String, String>()
        val keys = dataJson.keys()
        while (keys.hasNext()) {
            val k = keys.next()
            val v = dataJson.optString(k)
            map[k] = v
        }
        // This is written last, so it overrides any "method" key in dataJson.
        map["method"] = method
        return map
    }

    @JvmStatic
    fun releaseAll() {
        prefetchDataCache.clear()
        // Once both maps are cleared, fetchCachedData answers null for every key.
        prefetchStatusCache.clear()
    }

    @JvmStatic
    fun removeCacheEntry(type: String, path: String, host: String) {
        // This must match the key formula used by fetchCachedData, or the entry is not found.
        val cacheKey = type + path + host
        removeByKey(cacheKey)
    }

    @JvmStatic
    fun removeByKey(key: String) {
        prefetchDataCache.remove(key)
        prefetchStatusCache.remove(key)
    }

    @JvmStatic
    fun findPrefetchItem(path: String?, method: String?): ApiConfig? {
        // An empty path, an empty setting, a missing prefetch_data array or malformed JSON all
        // return null.
        if (TextUtils.isEmpty(path)) return null
        val cacheConfig = SettingsManager.getInstance().getString("webview_prefetch_config")
        if (TextUtils.isEmpty(cacheConfig)) return null
        return try {
            val json = JSONObject(cacheConfig).optJSONArray("prefetch_data")
            json?.let {
                val list = mutableListOf<ApiConfig>()
                for (i in 0 until it.length()) {
                    val item = ApiConfig.fromJson(it.optJSONObject(i))
                    list.add(item)
                }
                // The first config whose path matches and whose host list contains the given host
                // (the caller passes the page's host as method) wins.
                list.firstOrNull { config ->
                    TextUtils.equals(path, config.path) && config.hostList.any { it == method }
                }
            }
        } catch (e: Exception) {
            // A parse failure returns null, the same as no matching config.
            null
        }
    }
}
