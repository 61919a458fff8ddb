/*
 * Supplies Cronet's network stack with logging, monitoring and app identity values by registering
 * one object as both its adapter and its app provider. initialize registers it and sets a flag
 * that isInitialized reports. Monitor events and the device and user identifiers come from the
 * EventTracker that ServiceLocator returns at the moment of each call. App name and version values
 * are read from SdkContext.appContext through AppInfoUtils.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.monitor

import com.bytedance.frameworks.baselib.network.http.cronet.ICronetDepend
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import org.json.JSONArray
import org.json.JSONObject

object CronetConfigAdapter : ICronetDepend {
    /**
     * Becomes true only after every call in initialize's try block has returned, and guards
     * against registering more than once.
     */
    private var initialized = false

    fun isInitialized(): Boolean {
        return initialized
    }

    fun initialize() {
        if (initialized) {
            return
        }
        try {
            // A throw from any of these three calls skips setting the flag, even when the earlier
            // calls in the block have already run.
            org.chromium.CronetDependRegistry.getInstance().setAdapter(this)
            org.chromium.CronetDependRegistry.getInstance().setAppProvider(this)
            com.bytedance.melveren.config.a.gf(SdkContext.appContext).kb(true)
            initialized = true
        } catch (ignored: Throwable) {
            // Stays uninitialized, so a later call tries again
        }
    }

    override fun loggerDebug(): Boolean {
        return SdkContext.initConfig.debugMode
    }

    override fun loggerD(tag: String?, info: String?) {
        SdkLogger.d(tag ?: "", info ?: "")
    }

    override fun sendAppMonitorEvent(logContent: String?, logType: String?) {
        // Events without content or type are dropped silently, because both are needed to build
        // the event name and its payload.
        if (logContent == null) {
            return
        }

        if (logType == null) {
            return
        }

        try {
            // The tracker is looked up on every call rather than kept, so a tracker registered
            // after initialize still receives events.
            val monitorImpl = ServiceLocator.getService(EventTracker::class.java)
            if (monitorImpl != null) {
                // The event name is the log type with a fixed prefix, e.g. "x" becomes
                // "melveren_cronet_x". Content that is not a JSON object throws here, and the catch
                // below drops the event.
                monitorImpl.onEventWithJson("melveren_cronet_$logType", JSONObject(logContent))
            }
        } catch (ignored: Throwable) {
        }
    }

    override fun getIId(): String {
        val monitorImpl = ServiceLocator.getService(EventTracker::class.java)
        // Each identifier getter returns an empty string, not null, when no tracker is registered
        // or the tracker returns null.
        return monitorImpl?.getAppKey() ?: ""
    }

    override fun getDeviceId(): String {
        val monitorImpl = ServiceLocator.getService(EventTracker::class.java)
        return monitorImpl?.getDid() ?: ""
    }

    override fun getUserId(): String {
        val monitorImpl = ServiceLocator.getService(EventTracker::class.java)
        return monitorImpl?.getUserId() ?: ""
    }

    override fun getAppName(): String? {
        return AppInfoUtils.getAppName(SdkContext.appContext)
    }

    override fun getSdkVersion(): String? {
        // The first element of the version pair is cast to String, so a non-String value there
        // throws ClassCastException to the caller.
        return SdkContext.getSdkVersion().first as String
    }

    override fun getVersionCode(): String? {
        // The numeric version code is turned into text, and getUpdateVersionCode and
        // getManifestVersionCode report the same value.
        return AppInfoUtils.getVersionCode(SdkContext.appContext).toString()
    }

    override fun getVersionName(): String? {
        return AppInfoUtils.getVersionName(SdkContext.appContext)
    }

    override fun getUpdateVersionCode(): String? {
        return AppInfoUtils.getVersionCode(SdkContext.appContext).toString()
    }

    override fun getManifestVersionCode(): String? {
        return AppInfoUtils.getVersionCode(SdkContext.appContext).toString()
    }

    override fun getUUID(): String {
        val monitorImpl = ServiceLocator.getService(EventTracker::class.java)
        return monitorImpl?.getPackageName() ?: ""
    }

    override fun getChannel(): String? {
        return "minigame_app"
    }

    override fun getOpenUdid(): String {
        val monitorImpl = ServiceLocator.getService(EventTracker::class.java)
        return monitorImpl?.getOpenUdid() ?: ""
    }

    override fun getSdkAppId(): String? {
        return "YOUR_APP_ID"
    }

    override fun getAppId(): String? {
        return "YOUR_APP_ID"
    }

    override fun getBypassBOEJSON(): String? {
        // The result is always a JSON object whose bypass_boe_host_list is an empty array, e.g.
        // {"bypass_boe_host_list":[]}.
        val jsonObject = JSONObject()
        val jsonArray = JSONArray()

        try {
            jsonObject.put("bypass_boe_host_list", jsonArray)
        } catch (ignored: Throwable) {
        }

        return jsonObject.toString()
    }
}
