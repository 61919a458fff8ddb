/*
 * Sends three analytics events through the EventTracker service found via ServiceLocator: APK info
 * parsing, settings fetch results and network SLA data. Each method wraps the service lookup and
 * the send in runCatching, so any exception is dropped and nothing is thrown to the caller. When
 * no tracker is registered, the safe call skips the event without notice.
 */
package com.bytedance.minigame.transfer.sdk.base.impl

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.constants.ResultConstants
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import org.json.JSONObject

object MinigameReporter : ResultConstants() {

    private const val APK_INFO_EVENT = "minigame_base_apk_info_parse"
    private const val SETTINGS_FETCH_EVENT = "minigame_base_settings_fetch"
    private const val NETWORK_SLA_EVENT = "minigame_base_network_sla"

    fun reportApkInfo(originalApkInfo: String, apkInfo: String, minigameExtraInfo: String) {
        runCatching {
            val params = JSONObject().apply {
                put("original_apk_info", originalApkInfo)
                put("apk_info", apkInfo)
                put("minigame_extra_info", minigameExtraInfo)
                // The result depends only on originalApkInfo, so a blank or whitespace-only value
                // such as "  " reports fail even when apkInfo is filled.
                put("result", if (originalApkInfo.isBlank()) "fail" else "success")
            }
            ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(
                APK_INFO_EVENT,
                params
            )
        }
    }

    /**
     * The caller's JSON is forwarded as given, with no result fields added.
     */
    fun reportNetworkSla(params: JSONObject) {
        runCatching {
            ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(
                NETWORK_SLA_EVENT,
                params
            )
        }
    }

    /**
     * The defaults describe a success, so reportSettings(true) needs no other arguments; the
     * result fields are written by the BUILDER inherited from ResultConstants.
     */
    fun reportSettings(success: Boolean, errorCode: Int = 0, errorMsg: String = "success") {
        runCatching {
            val params = JSONObject().apply {
                BUILDER.addResultInfo(this, success, errorCode, errorMsg)
            }
            ServiceLocator.instance.getService(EventTracker::class.java)?.onEventWithJson(
                SETTINGS_FETCH_EVENT,
                params
            )
        }
    }
}
