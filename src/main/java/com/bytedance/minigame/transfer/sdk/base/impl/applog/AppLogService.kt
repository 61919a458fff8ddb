/*
 * Wraps an analytics facade as the SDK's EventTracker. init configures and starts the facade once,
 * and every tracking call funnels through onEventWithJson. That method copies the parameters, lets
 * the ParamRegistry decide whether to keep the event, records it and then may flush or reset.
 * Custom headers added before init are buffered in pendingHeaders and merged into the header map
 * built at the end of init; after that they go straight to the facade. Identifier getters delegate
 * to ApplogIdProvider, which init registers as a facade listener, and id observers are registered
 * through it as well.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.applog

import android.content.Context
import android.net.wifi.WifiInfo
import android.telephony.SubscriptionInfo
import com.bytedance.applog.AppConfig
import com.bytedance.applog.AppLogContext
import com.bytedance.applog.AppLogFacade
import com.bytedance.applog.UrlConfig
import com.bytedance.bdinstall.Level
import com.bytedance.bdinstall.AppInfo
import com.bytedance.bdinstall.ConfigHolder
import com.bytedance.bdinstall.ErrorLogger
import com.bytedance.bdinstall.HostConfig
import com.bytedance.bdinstall.InstallConfig
import com.bytedance.bdinstall.SystemInfoProvider
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventParams
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.analytics.IdLoadListener
import com.bytedance.minigame.transfer.sdk.base.api.info.EventInfoProvider
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MapToJson
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * AppLog 封装类
 */
class AppLogService : BaseLifecycleListener(), EventTracker {

    companion object {
        private const val TAG = "AppLogService"
    }

    /**
     * Set only after the facade has been initialized; it decides both whether init runs its setup
     * again and whether headers are buffered or sent directly.
     */
    private var initialized = false
    /**
     * Custom headers received before init; a later value for the same key replaces the earlier
     * one, and the map is emptied once buildHeaderParams has merged it.
     */
    private val pendingHeaders = ConcurrentHashMap<String, Any>()
    /**
     * The facade instance is fetched on the first access of appLog, not when this service is
     * constructed.
     */
    private val appLogLazy = lazy { AppLogFacade.getInstance() }
    private val appLog: AppLogContext by appLogLazy
    /**
     * Built from appLog on first use, so touching bridge also creates the facade.
     */
    private val bridgeLazy = lazy { ApplogIdProvider(appLog) }
    private val bridge: ApplogIdProvider by bridgeLazy
    /**
     * Created on first use and also returned by getParamsRegistry, so callers configure the same
     * object that onEventWithJson consults.
     */
    private val statsLazy = lazy { ParamRegistry() }
    private val stats: ParamRegistry by statsLazy

    /**
     * A repeated call skips all setup and only registers the observer through addLoadListenerOnce.
     */
    override fun init(context: Context, idObserver: IdLoadListener) {
        if (initialized) {
            addLoadListenerOnce(idObserver)
            return
        }
        // The id provider is attached before initialize runs, so it is already listening when the
        // facade starts.
        appLog.addListener(bridge)
        appLog.setFlagA(true)
        appLog.setFlagB(false)
        appLog.setFlagC(false)
        val urlConfigBuilder = UrlConfig.Builder().apply {
            val cfg = HostConfig.create("https://link.analytics.example", true)
            setHeader(InstallConfig(cfg, false, false))
            setAppLogUrls(
                arrayOf(
                    "https://log.analytics.example/service/2/app_log/",
                    "https://applog.analytics.example/service/2/app_log/"
                )
            )
            setMonitorUrls(arrayOf("https://rtlog.analytics.example/service/2/app_log/"))
            setSettingsUrl("https://log.analytics.example/service/2/log_settings/")
            setAppLogUrl("https://log.analytics.example${UrlConfig.selectAppLogPath()}")
        }
        val appConfig = AppConfig("YOUR_APPLOG_APP_ID", "minigame_app").apply {
            setAppName("minigame_transfer_sdk")
            setUrlConfig(urlConfigBuilder.build())

            // Device identifiers are not collected: every value is reported empty.
            setConfigHolder(object : ConfigHolder() {
                override fun getImei(index: Int): String = ""
                override fun getDeviceId(): String = ""
                override fun getMeid(index: Int): String = ""
                override fun getSimSerialNumber(): String = ""
                override fun getSubscriberId(): String = ""
                override fun getIccId(infos: SubscriptionInfo?): String = ""
                override fun getMacAddress(info: WifiInfo?): String = ""
            })
            // System and app information is not collected either.
            setDeviceProvider(object : SystemInfoProvider {
                override fun getProperty(context: Context?, key: Int): String = ""
                override fun getAppValue(context: Context?, key: Int, appInfo: AppInfo?): String = ""
                override fun getAppValueById(context: Context?, key: Int, appInfo: AppInfo?): String = ""
                override fun getDeviceId(context: Context?, appInfo: AppInfo?): String = ""
                override fun getSimInfo(context: Context?, appInfo: AppInfo?): String = ""
                override fun getAllValues(context: Context?, appInfo: AppInfo?): Array<String> = arrayOf()
                override fun getAppListJson(context: Context?): JSONArray = JSONArray()
                override fun getUserAgent(context: Context?, appInfo: AppInfo?): String = ""
            })
            setAutoTrackEnabled(false)
            setPageEnabled(true)
            setCrashReport(true)
            setCloudEnabled(true)
            setRemoteEnabled(true)
            setTrackEnabled(true)
            // setHeaderProvider is given an ErrorLogger here; each level forwards to SdkLogger
            // under TAG, and a null message is logged as an empty string.
            this.setHeaderProvider(object : ErrorLogger {
                override fun logVerbose(msg: String?, throwable: Throwable?) {
                    SdkLogger.v(TAG, msg ?: "", throwable)
                }

                override fun logDebug(msg: String?, throwable: Throwable?) {
                    SdkLogger.d(TAG, msg ?: "", throwable)
                }

                override fun logWarning(msg: String?, throwable: Throwable?) {
                    SdkLogger.w(TAG, msg?: "", throwable)
                }

                override fun logError(msg: String?, throwable: Throwable?) {
                    SdkLogger.e(TAG, msg ?: "", throwable)
                }

                override fun logInfo(msg: String?, throwable: Throwable?) {
                    SdkLogger.i(TAG, msg ?: "", throwable)
                }
            })
            // Debug mode is only switched on when the init config asks for it; otherwise the
            // config's default is left as is.
            if (SdkContext.initConfig.getDebugMode()) {
                setDebugMode(true)
            }
        }
        // initialized flips only after initialize returns, so if initialize throws, a later init
        // call runs the whole setup again.
        appLog.initialize(context, appConfig)
        initialized = true
        addLoadListenerOnce(idObserver)

        // Reports the activity that is already resumed when init runs, so a resume that happened
        // before tracking started is still recorded.
        ActivityLifecycle.topResumedActivity?.let {
            appLog.onResume(it)
        }
        // Runs after initialized is true, so headers added from now on bypass pendingHeaders and
        // go straight to setHeaderValue.
        appLog.setHeaderParams(buildHeaderParams())
        appLog.setPrivacyStatus(true, "https://log.internal.example")
    }

    /**
     * Before init the pair is buffered and sent later by buildHeaderParams; after init it goes to
     * the facade at once.
     */
    override fun addHeaderCustom(key: String, value: Any) {
        if (initialized) {
            appLog.setHeaderValue(key, value)
        } else {
            pendingHeaders[key] = value
        }
    }

    /**
     * After init the whole map is handed over as a fresh HashMap copy; before init its entries are
     * merged into the buffer, overwriting equal keys.
     */
    override fun addHeaderCustom(map: Map<String, Any>) {
        if (initialized) {
            appLog.setHeaderParams(HashMap(map))
        } else {
            pendingHeaders.putAll(map)
        }
    }

    override fun getParamsRegistry(): EventParams = stats

    override fun onEventWithFlush(
        eventName: String,
        flushNow: Boolean,
        resetNow: Boolean
    ) {
        // Sends the event with an empty parameter object through the JSON path.
        onEventWithJson(eventName, JSONObject(), flushNow, resetNow)
    }

    override fun onEvent(
        eventName: String,
        params: Map<String, Any>,
        flushNow: Boolean,
        resetNow: Boolean
    ) {
        // Converts the map with MapToJson and then follows the same path as JSON events.
        onEventWithJson(eventName, MapToJson.toJsonObject(params), flushNow, resetNow)
    }

    override fun onEventWithJson(
        eventName: String,
        params: JSONObject,
        flushNow: Boolean,
        resetNow: Boolean
    ) {
        val dstEventName = eventName
        // fillParams works on a deep copy, so the caller's JSONObject is left unchanged.
        val dstParams = JsonUtils.deepCopy(params)
        // A false result drops the event: it is only logged at debug level and never tracked.
        val canFill = stats.fillParams(dstEventName, dstParams)
        if (canFill) {
            appLog.trackJsonEvent(dstEventName, dstParams)
        } else {
            SdkLogger.d(
                TAG, "AppLogService onEvent $dstEventName "
                        + "params $dstParams is dropped"
            )
        }
        // flushNow gates both actions. With flushNow false nothing happens; true with resetNow
        // true calls only reset; true with resetNow false calls only flush. This step runs even
        // when the event was dropped.
        if (flushNow) {
            if (resetNow) {
                reset()
            } else {
                flush()
            }
        }
    }

    override fun onEventWithParams(
        serviceName: String,
        common: JSONObject?,
        params: JSONObject?,
        extParams: JSONObject?
    ) {
        val dstEventName = serviceName
        // The three optional objects are copied into this new object in the order common, params,
        // extParams through copyNonBlankKeys.
        val dstParams = JSONObject()
        JsonUtils.copyNonBlankKeys(common, dstParams)
        JsonUtils.copyNonBlankKeys(params, dstParams)
        JsonUtils.copyNonBlankKeys(extParams, dstParams)
        // Because flushNow is false, resetNow = true has no effect: the event is tracked without a
        // flush or reset.
        onEventWithJson(
            eventName = dstEventName,
            params = dstParams,
            flushNow = false,
            resetNow = true
        )
    }

    override fun flush() {
        appLog.flush()
    }

    override fun reset() {
        appLog.resetState()
    }

    /**
     * The id getters map to the bridge as written: getDid to getDid, getInstallId to
     * getDidOrCached, getStartTime to getDidLong, and getLastActiveTime to getDidOrCachedLong.
     */
    override fun getDid(): String = bridge.getDid()

    override fun getInstallId(): String = bridge.getDidOrCached()

    override fun getStartTime(): Long = bridge.getDidLong()

    override fun getLastActiveTime(): Long = bridge.getDidOrCachedLong()

    /**
     * getAppKey and getChannel return getIid and getIidOrCached; getBuildTag and getVersionName
     * below return getSsid and getSsidOrCached.
     */
    override fun getAppKey(): String = bridge.getIid()

    override fun getChannel(): String = bridge.getIidOrCached()

    override fun getBuildTag(): String = bridge.getSsid()

    override fun getVersionName(): String = bridge.getSsidOrCached()

    /**
     * Observers are kept by the bridge, not by this class, so adding and removing them works
     * before init as well.
     */
    override fun addIdLoadListener(idObserver: IdLoadListener) {
        bridge.addIdLoadListener(idObserver)
    }

    override fun removeIdLoadListener(idObserver: IdLoadListener) {
        bridge.removeIdLoadListener(idObserver)
    }

    override fun addLoadListenerOnce(idObserver: IdLoadListener) {
        bridge.addLoadListenerOnce(idObserver)
    }

    /**
     * This getter and the ones below that read the facade turn a null result into an empty string.
     */
    override fun getSessionId(): String = appLog.getSessionId() ?: ""

    /**
     * Returns the launch id from SdkContext, not a value from the facade.
     */
    override fun getAppName(): String = SdkContext.getLaunchId()

    override fun getSdkVersion(): String = appLog.getAbSdkVersion() ?: ""

    override fun getOpenUdid(): String = appLog.getOpenUdid() ?: ""

    override fun getUserId(): String = appLog.getUserUniqueId() ?: ""

    override fun setLaunchTime(timeMs: Long) {
        appLog.setLaunchDelay(timeMs)
    }

    /**
     * Returns the facade's client udid, or an empty string when it is null.
     */
    override fun getPackageName(): String = appLog.getClientUdid() ?: ""

    override fun setUserId(userUniqueId: String) {
        appLog.setUserUniqueId(userUniqueId)
    }

    /**
     * Asks the facade to build a request string for url at Level.L0, and returns url unchanged
     * when the result is null.
     */
    override fun getProperty(url: String): String =
        appLog.buildRequestString(SdkContext.appContext, url, true, Level.L0) ?: url

    override fun getCommonParams(): Map<String, String> {
        val result = mutableMapOf<String, String>()
        // The facade fills result in place; the map starts empty, so only what reportCustomMap
        // adds is returned.
        appLog.reportCustomMap(SdkContext.appContext, result, true, Level.L0)
        return result
    }

    // Headers sent with every event; pending custom headers are merged in and then discarded.
    private fun buildHeaderParams(): HashMap<String, Any> {
        // Fixed keys are put first, then app headers, then user headers, then pending custom
        // headers. Each putAll replaces keys already present, so a pending custom header wins over
        // a built-in key with the same name.
        val headers = HashMap<String, Any>()
        headers["from_app_platform"] = "microgame_app"
        headers["mp_id"] = SdkContext.initConfig.appId
        headers["client_key"] = SdkContext.initConfig.getClientKey()
        headers["orientation"] = SdkContext.initConfig.orientation.value
        headers["app_version_name"] = AppInfoUtils.getVersionName(SdkContext.appContext)
        headers["app_version_code"] = AppInfoUtils.getVersionCode(SdkContext.appContext)
        headers["host_version_name"] = SdkContext.getMinigameSdkVersion().first
        headers["host_version_code"] = SdkContext.getMinigameSdkVersion().second
        headers["plugin_version_name"] = SdkContext.getSdkVersion().first
        headers["plugin_version_code"] = SdkContext.getSdkVersion().second
        // Either the service lookup or the header call may yield null, and in that case that group
        // is skipped.
        ServiceLocator.getService(EventInfoProvider::class.java)?.getAppHeaders()?.let { headers.putAll(it) }
        ServiceLocator.getService(EventInfoProvider::class.java)?.getUserHeaders()?.let { headers.putAll(it) }
        headers.putAll(pendingHeaders)
        // Once init has set initialized, addHeaderCustom no longer writes to the buffer, so after
        // this clear it stays empty.
        pendingHeaders.clear()
        return headers
    }
}
