/*
 * Measures how long pages stay open and logs module starts, reporting both through
 * SdkMonitorReporter. startKeepPage records a start time under the page key, and endKeepPage
 * removes that time and reports the elapsed milliseconds.
 */
package com.android.ttcjpaysdk.base

import android.os.SystemClock
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The kit's performance monitor: how long each page stays shown (from startKeepPage to
 * endKeepPage under one key) and when each module starts, reported through the SDK monitor.
 */
class CJPayPerformance private constructor() {
    private val pageStarts = ConcurrentHashMap<String, Long>()

    fun startKeepPage(page: String) {
        // elapsedRealtime keeps counting through sleep and ignores wall-clock changes. Starting
        // the same page again replaces the earlier start time.
        pageStarts[page] = SystemClock.elapsedRealtime()
    }

    /** Does nothing for a page that was not started. */
    fun endKeepPage(page: String) {
        // Because the key is removed, a second endKeepPage after one start reports nothing.
        val start = pageStarts.remove(page) ?: return
        SdkMonitorReporter.monitorStatusAndDuration(
            "wallet_rd_page_keep_time", 0,
            JSONObject().put("duration", SystemClock.elapsedRealtime() - start),
            JSONObject().put("page", page)
        )
    }

    fun onModuleInit(module: String) {
        SdkMonitorReporter.monitorCommonLog("wallet_rd_module_init", JSONObject().put("module", module))
    }

    companion object {
        private val INSTANCE = CJPayPerformance()

        @JvmStatic
        fun getInstance(): CJPayPerformance = INSTANCE
    }
}
