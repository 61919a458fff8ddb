/*
 * Sends monitoring records to SDKMonitorUtils under one fixed monitor id, using four wrappers that
 * discard any Throwable so monitoring never breaks a payment flow. The object's init block
 * configures the monitor once, on first access, from PayHostInfo's static fields.
 * PayHostInfo.setContext and fields such as deviceId, hostAid and channel should therefore be set
 * before any method here is first called. Values changed later are not passed on by this object.
 */
package com.android.ttcjpaysdk.base

import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils
import org.json.JSONObject

object SdkMonitorReporter {
    private const val MONITOR_AID = "YOUR_MONITOR_AID"

    private const val SETTINGS_URL: String = "https://monitor.example/monitor/appmonitor/v2/settings"
    private const val COLLECT_URL: String = "https://monitor.example/monitor/collect/"

    @JvmStatic
    fun monitorStatusAndDuration(
        serviceName: String,
        status: Int,
        duration: JSONObject?,
        logExt: JSONObject?
    ) {
        try {
            // Each call looks up the instance by the same monitor id that the init block
            // configured.
            SDKMonitorUtils.getInstance(MONITOR_AID).monitorStatusAndDuration(serviceName, status, duration, logExt)
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun monitorStatusRate(serviceName: String, status: Int, logExt: JSONObject?) {
        try {
            SDKMonitorUtils.getInstance(MONITOR_AID).monitorStatusRate(serviceName, status, logExt)
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun monitorCommonLog(logType: String, logExt: JSONObject?) {
        try {
            SDKMonitorUtils.getInstance(MONITOR_AID).monitorCommonLog(logType, logExt)
        } catch (_: Throwable) {
        }
    }

    @JvmStatic
    fun monitorEvent(serviceName: String, category: JSONObject?, metric: JSONObject?, logExt: JSONObject?) {
        try {
            SDKMonitorUtils.getInstance(MONITOR_AID).monitorEvent(serviceName, category, metric, logExt)
        } catch (_: Throwable) {
        }
    }

    init {
        // Runs once when the object is first used; if appContext is still null then, the monitor
        // is not configured by this object.
        try {
            // 配置上报地址并初始化 SDKMonitor
            PayHostInfo.appContext?.let { context ->
                SDKMonitorUtils.setConfigUrl(MONITOR_AID, listOf(SETTINGS_URL))
                SDKMonitorUtils.setDefaultReportUrl(MONITOR_AID, listOf(COLLECT_URL))

                val sdkMonitorConfig = JSONObject()
                sdkMonitorConfig.put("device_id", PayHostInfo.deviceId)
                sdkMonitorConfig.put("host_aid", PayHostInfo.hostAid)
                // The fallback applies only to a null channel; an empty string is passed on as it
                // is.
                sdkMonitorConfig.put("channel", PayHostInfo.channel ?: "unknown")
                sdkMonitorConfig.put("sdk_version", CJPayBasicUtils.getSdkVersion())
                sdkMonitorConfig.put("app_version", CJPayBasicUtils.getAppVersion(PayHostInfo.appContext))
                sdkMonitorConfig.put("update_version_code", PayHostInfo.updateVersionCode)

                // Both callbacks return null, so no session id or extra common parameters are
                // given to the monitor.
                SDKMonitorUtils.initMonitor(context, MONITOR_AID, sdkMonitorConfig,
                    object : SDKMonitorUtils.IGetCommonParams {
                        override fun getSessionId(): String? {
                            return null
                        }

                        override fun getCommonParams(): Map<String, String>? {
                            return null
                        }
                    }
                )
            }
        } catch (_: Throwable) {
        }
    }
}
