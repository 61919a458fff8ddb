/*
 * Reports a bridge call to the hybrid monitor as a custom event. reportCall only queues a runnable
 * on TaskDispatcher, so the JSON building and upload happen there rather than on the caller. The
 * event carries the method, platform, success flag, code and message as category fields, the
 * native duration as a metric, and the call's URL.
 */
package com.bytedance.sdk.xbridge.core.monitor

import com.bytedance.android.monitorV2.HybridMultiMonitor
import com.bytedance.android.monitorV2.event.CustomEvent
import com.bytedance.sdk.xbridge.cn.executor.TaskDispatcher
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import org.json.JSONObject

/**
 * ClassName: MonitorReporter
 */
object MonitorReporter {

    private const val SCHEMA_VERSION = 2

    const val EVENT_NAME = "bdx_bridge_call"

    fun reportCall(call:BridgeCall<*>) {
        TaskDispatcher
                .execute(ReportRunnable(call))
    }

    private class ReportRunnable(private val call: BridgeCall<*>) : Runnable {
        override fun run() {
            val category = JSONObject()
            category.put("method", call.methodName)
            category.put("platform", call.platformType.name)
            category.put("success", call.isSuccess)
            category.put("code", call.code)
            category.put("message", call.message)

            val metrics = JSONObject()
            // Time between the call's create and update timestamps, e.g. 1500 minus 1200 gives 300
            // in the same unit.
            metrics.put("native_execute_duration", call.updateTime - call.createTime)

            val builder = CustomEvent.Builder(EVENT_NAME)
                    .setCategory(category)
                    .setMetric(metrics)
                    .setUrl(call.url)
                    .setSample(2)
            HybridMultiMonitor.getInstance().customReport(builder.build())
        }
    }
}
