/*
 * Holds the log-reporting settings and builds them from a JSON string; fromJson starts from the
 * constructor defaults, and on a parse failure it returns whatever fields were already set.
 */
package com.android.ttcjpaysdk.base.service.bean

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import com.android.ttcjpaysdk.base.json.toStringList
import org.json.JSONObject

class ALogReportConfig(
    var report_enable: Boolean = false,
    var event_white_list:ArrayList<String> = ArrayList(),
    var report_time_interval: Int = 10 * 60,
    var report_enable_interval: Int = 60 * 60,
    var last_upload_interval: Long = 0,
) {
    companion object {
        @JvmStatic
        fun fromJson(jsonString: String): ALogReportConfig {
            val result = ALogReportConfig()
            try {
                val jsonObject = JSONObject(jsonString)
                result.report_enable = jsonObject.optBoolean("report_enable")
                // optJSONArray gives null for a missing or non-array value, so in that case the
                // whitelist stays the empty default list.
                jsonObject.optJSONArray("event_white_list")?.run {
                    this.toStringList(result.event_white_list)
                }
                // optInt yields 0 for an absent key, so 600 and 3600 survive only when parsing
                // fails earlier; last_upload_interval is never read here.
                result.report_time_interval = jsonObject.optInt("report_time_interval")
                result.report_enable_interval = jsonObject.optInt("report_enable_interval")
            } catch (e: Exception) {
                // do nothing
            }
            return result
        }
    }

}
