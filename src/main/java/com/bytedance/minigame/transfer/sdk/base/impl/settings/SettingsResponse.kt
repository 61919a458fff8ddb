/*
 * Holds the Gson-mapped reply of the settings request. SettingsService checks message to decide
 * success and passes data.settings on to be cached.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.settings

import com.google.gson.annotations.SerializedName
import com.google.gson.JsonObject

class SettingsResponse {
    @SerializedName("message")
    val message: String = ""

    @SerializedName("data")
    val data = SettingsData()

    fun isSuccess(): Boolean {
        // The comparison is exact, so a missing message, left at its empty default, counts as a
        // failure.
        return "success" == message
    }

    override fun toString(): String {
        return "SettingsResponse(message='$message', data=$data)"
    }

    class SettingsData {
        @SerializedName("__logid")
        val logId: String = ""

        @SerializedName("settings_time")
        var settingsTime: Long = 0
            /**
             * Only code inside this class or reflective deserialization can assign this, while
             * other code can only read it.
             */
            private set

        @SerializedName("settings")
        val settings: JsonObject = JsonObject()

        @SerializedName("vid_info")
        val vidInfo: JsonObject = JsonObject()

        @SerializedName("downstream_status")
        val downstreamStatus: JsonObject = JsonObject()

        @SerializedName("ctx_infos")
        val ctxInfos = ""
        override fun toString(): String {
            return "SettingsData(logId='$logId', settingsTime=$settingsTime, settings='$settings', vidInfo='$vidInfo', downstreamStatus='$downstreamStatus', ctxInfos='$ctxInfos')"
        }
    }
}
