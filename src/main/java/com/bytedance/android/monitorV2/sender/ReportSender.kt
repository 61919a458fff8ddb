/*
 * Passes the payload and both names to DataReporter.report unchanged and keeps no state between
 * calls.
 */
package com.bytedance.android.monitorV2.sender

import com.bytedance.android.monitorV2.DataReporter
import org.json.JSONObject

/**
 * Sends an assembled payload on through the reporter's upload path.
 */
class ReportSender {
    fun send(jsonObj: JSONObject, eventName: String, serviceName: String) {
        DataReporter.report(jsonObj, eventName, serviceName)
    }
}
