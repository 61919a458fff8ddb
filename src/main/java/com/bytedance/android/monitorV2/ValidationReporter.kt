/*
 * Writes each validated report to the monitor log at info level as one line naming the event, bid,
 * container and payload.
 */
package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.logging.MonitorLogger
import org.json.JSONObject

/**
 * With the validation switch on, each report is also written to the monitor's log, with its
 * setting bid, for checking the payloads.
 */
object ValidationReporter {
    fun report(eventName: String, settingBid: String, serviceName: String, logInfo: JSONObject) {
        MonitorLogger.i("ValidationReporter", "validate event:$eventName bid:$settingBid container:$serviceName data:$logInfo")
    }
}
