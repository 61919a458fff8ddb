/*
 * Supplies the MelveRenConfig dependency object that MelveRenInitManager registers with
 * MelveRenInit. Events and monitor logs go to the EventTracker found through ServiceLocator under
 * a shared name prefix. Settings are fetched by a GET through NetworkManager's Retrofit instance.
 * A key-value cache lives in one SharedPrefsWrapper repo, written by applyParams() and read by
 * getCookie() and getIntValue(). Host tables and other values are fixed, except device id, version
 * name and the persistence flag, which come from CronetConfigAdapter.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.monitor

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.INetworkApi
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.melveren.MelveRenConfig
import org.json.JSONObject

/**
 * MelveRen 初始化依赖实现
 * 为 MelveRen 提供运行时依赖，包括埋点上报、网络请求和本地缓存读写
 */
object MelveRenDependImpl : MelveRenConfig {

    /**
     * All reads and writes in this object use this one repo, so values stored by applyParams() are the ones
     * getCookie() and getIntValue() read back.
     */
    private const val REPO_NAME = "minigame_base_melveren_cache"

    /**
     * Returns the context held by SdkContext; none of the methods here use the Context parameters
     * they receive.
     */
    override fun getContext(): Context {
        return SdkContext.appContext
    }

    /**
     * This is true only after CronetConfigAdapter.initialize() has run, which
     * MelveRenInitManager.init does before registering this object.
     */
    override fun isPersistEnabled(): Boolean {
        return CronetConfigAdapter.isInitialized()
    }

    /**
     * MelveRen 事件埋点
     * 将 MelveRen 的统计事件映射到统一事件追踪平台
     */
    override fun reportEvent(context: Context?, eventName: String?, label: String?, params: JSONObject?) {
        // Both the name and params must be non-null, while label may be null because it is never
        // forwarded.
        if (eventName == null) return
        if (params == null) return
        try {
            // The tracker is looked up on every call, so one registered after init still receives
            // later events.
            val eventTracker = ServiceLocator.getService(EventTracker::class.java)
            // The name is prefixed, so event "x" is tracked as "melveren_x". If no EventTracker is
            // registered, the event is silently dropped.
            eventTracker?.onEventWithJson(
                eventName = "melveren_${eventName}",
                params = params
            )
        } catch (t: Throwable) {
            // 埋点失败不影响主流程
        }
    }

    /**
     * 通过网络接口对指定 url 发起 GET 请求
     * 返回响应体，失败或为空时返回空字符串
     */
    override fun getSettingString(type: Int, url: String?): String {
        // The `type` argument is ignored, and every step propagates null, so a missing service,
        // Retrofit instance, call or body gives the same empty string as a thrown error.
        try {
            val networkManager = ServiceLocator.getService(NetworkManager::class.java)
            val retrofit = networkManager?.getRetrofit("https://play.alpha-host.example/")
            val networkApi = retrofit?.create(INetworkApi::class.java)
            // A null url becomes an empty path, and fresh empty maps are passed on each call.
            val call = networkApi?.get(url ?: "", true, mutableMapOf(), mutableMapOf())
            val response = call?.execute()
            // Callers cannot tell a failed fetch from an empty response body, since both yield an
            // empty string.
            return response?.body ?: ""
        } catch (t: Throwable) {
            // 拉取失败返回空字符串
        }
        return ""
    }

    /**
     * Null log types or payloads are dropped before the tracker is looked up.
     */
    override fun monitorLogSend(logType: String?, json: JSONObject?) {
        if (logType == null) return
        if (json == null) return

        // 监控打点上报
        try {
            // This uses the same "melveren_" prefix as reportEvent(), so a log type and an event with the same
            // name are tracked identically.
            val eventTracker = ServiceLocator.getService(EventTracker::class.java)
            eventTracker?.onEventWithJson(
                eventName = "melveren_${logType}",
                params = json
            )
        } catch (t: Throwable) {
            // 监控打点失败不影响主流程
        }
    }

    /**
     * 获取字符串值
     * 从本地缓存仓库读取
     */
    override fun getCookie(context: Context?, key: String?, defaultValue: String?): String {
        // For example, a null key with default "x" returns "x", while key "k" with a null default
        // returns an empty string without reading the repo, even if "k" is stored.
        if (key == null) return defaultValue ?: ""
        if (defaultValue == null) return ""

        return SharedPrefsWrapper.instance.getStringRepo(REPO_NAME, key, defaultValue)
    }

    /**
     * 获取 int 值
     * 从本地缓存仓库读取整型值
     */
    override fun getIntValue(context: Context?, key: String?, defaultValue: Int): Int {
        // A null key returns the default without touching the repo.
        if (key == null) return defaultValue

        return SharedPrefsWrapper.instance.getIntRepo(REPO_NAME, key, defaultValue)
    }

    /**
     * 保存 MelveRen 参数
     * 将参数按类型写入本地缓存仓库
     */
    override fun applyParams(context: Context?, params: MutableMap<String, *>?) {
        // A null map writes nothing.
        val paramMap = params ?: return

        for ((key, value) in paramMap) {
            // A null value is skipped, so any value already stored under that key stays in place
            // and is not removed.
            if (value == null) continue

            // Only String, Int, Long, Float and Boolean are stored, and other types are dropped
            // without error; for example, {"a" to 1, "b" to 2.0} stores "a" as an Int and drops
            // "b", which is a Double.
            when {
                value is String -> {
                    SharedPrefsWrapper.instance.putStringInRepo(REPO_NAME, key, value)
                }
                value is Int -> {
                    SharedPrefsWrapper.instance.putIntRepo(REPO_NAME, key, value)
                }
                value is Long -> {
                    SharedPrefsWrapper.instance.putLongRepo(REPO_NAME, key, value)
                }
                value is Float -> {
                    SharedPrefsWrapper.instance.putFloatRepo(REPO_NAME, key, value)
                }
                value is Boolean -> {
                    SharedPrefsWrapper.instance.putBooleanRepo(REPO_NAME, key, value)
                }
            }
        }
    }

    /**
     * 获取自定义域名列表
     */
    override fun getDomains(): Array<String> {
        // A new array is built on each call, so changes a caller makes do not carry over to later
        // calls.
        return arrayOf(
            "node1.alpha-host.example",
            "node2.alpha-host.example",
            "node3.alpha-host.example",
            "node4.alpha-host.example",
            "node5.alpha-host.example"
        )
    }

    /**
     * 获取域名与其用途名称的映射
     */
    override fun getCommonParams(): MutableMap<String, String> {
        // A new mutable map, keyed by host, is returned on each call.
        return mutableMapOf(
            "first.beta-host.example" to "ib",
            "second.beta-host.example" to "log",
            "third.beta-host.example" to "security",
            "fourth.beta-host.example" to "ichannel",
            "fifth.beta-host.example" to "isub",
            "sixth.beta-host.example" to "mon"
        )
    }

    /**
     * Returns a new empty list each time.
     */
    override fun getPreloadHosts(): ArrayList<String> {
        return ArrayList()
    }

    /**
     * 获取各用途对应的服务地址
     */
    override fun getExtraHeaders(): MutableMap<String, String> {
        // Despite the method name, the values are hosts keyed by name, and a new map is built per
        // call.
        return hashMapOf(
            "httpdns" to "dns.gamma-host.example",
            "netlog" to "seventh.beta-host.example",
            "boe" to ".staging.delta-host.example"
        )
    }

    override fun getAppId(): Int = 0

    /**
     * The host name passed in is discarded.
     */
    override fun setHostName(hostName: String?) {
    }

    override fun getRegion(): String = "ib"

    override fun getChannel(): String = ".beta-host.example/"

    override fun getHostSuffix(): String = ".beta-host.example"

    override fun getCdnHostSuffix(): String = ".beta-host.example"

    /**
     * Returns 0 for every error and argument list.
     */
    override fun getErrorCode(error: Throwable?, args: Array<out String>?): Int = 0

    /**
     * Stats are discarded, as are configs in saveConfig() below.
     */
    override fun recordStats(stats: JSONObject?, reportAll: Boolean) {
    }

    override fun saveConfig(context: Context?, config: JSONObject?) {
    }

    override fun isDebug(): Boolean = false

    /**
     * Device id and version name come from the same CronetConfigAdapter that is registered through
     * setCronetDepend.
     */
    override fun getDeviceId(): String = CronetConfigAdapter.getDeviceId()

    override fun getVersionName(): String? = CronetConfigAdapter.getVersionName()

    override fun onColdStartFinish() {
    }
}
