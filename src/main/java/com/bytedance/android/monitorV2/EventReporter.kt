/*
 * Builds a custom event from a name, a URL and optional maps, and hands it to
 * HybridMultiMonitor.customReport.
 */
package com.bytedance.android.monitorV2

import com.bytedance.android.monitorV2.event.CustomEvent
import org.json.JSONObject

/**
 * Reports the monitor's own events (such as internal_error) as custom events.
 */
object EventReporter {
    fun report(url: String?, eventName: String, category: Map<String, String>?, metric: Map<String, Any>?) {
        val builder = CustomEvent.Builder(eventName).setUrl(url)
        // A null map leaves that payload unset rather than empty.
        category?.let { builder.setCategory(JSONObject(it)) }
        metric?.let { builder.setMetric(JSONObject(it)) }
        HybridMultiMonitor.getInstance().customReport(builder.build())
    }
}
