/*
 * Holds the Gson-mapped reply of the time-update call: a status code, a message and an optional
 * nested block of time and panel fields.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.health.repository

import com.google.gson.annotations.SerializedName

class HealthData {

    /**
     * Null when the reply has no data object, so callers must check it before reading any time or
     * panel values.
     */
    @SerializedName("data")
    var data: TimeInfo? = null

    /**
     * Stays -1 when the reply has no code key, because every property has a default and Gson then
     * keeps the initializer value.
     */
    @SerializedName("code")
    var code: Int = -1

    @SerializedName("message")
    var message: String = ""

    override fun toString(): String {
        return "HealthData(code=$code, message='$message', data=$data)"
    }


    class TimeInfo {
        @SerializedName("accumu_time")
        var accumuTime: Long = 0

        @SerializedName("try_time")
        var tryTime: Long = 0

        @SerializedName("operation")
        var operation: Long = 0

        @SerializedName("is_special")
        var isSpecial: Long = 0

        @SerializedName("show_anti_panel")
        var showAntiPanel: Boolean = false

        @SerializedName("anti_panel_title")
        var antiPanelTitle: String = ""

        @SerializedName("anti_panel_content")
        var antiPanelContent: String = ""

        override fun toString(): String {
            return "Data(accumuTime=$accumuTime, tryTime=$tryTime, operation=$operation, isSpecial=$isSpecial, showAntiPanel=$showAntiPanel, antiPanelTitle='$antiPanelTitle', antiPanelContent='$antiPanelContent')"
        }
    }

}
