/*
 * Turns monitor data into JSON payloads, decides by sampling whether to send them, and forwards
 * them to the sender, APM and validation reporters. Container data (InfoContext) and custom events
 * are handed to one single-thread executor, so they are processed in the order submitted and off
 * the caller's thread. Each flow first stores a regex-derived bid in the item's extras, then
 * resolves a bid, looks up its config and records a check. Only if sampling passes does it record
 * a hit, build the payload with a bid_info block and a debugLog block, and send it. report() is
 * the synchronous path for payloads that are already built.
 */
package com.bytedance.android.monitorV2

import android.text.TextUtils
import com.bytedance.android.monitorV2.event.CustomEvent
import com.bytedance.android.monitorV2.event.NativeCommon
import com.bytedance.android.monitorV2.info.InfoContext
import com.bytedance.android.monitorV2.logging.MonitorLogger
import com.bytedance.android.monitorV2.payload.ErrorReporter
import com.bytedance.android.monitorV2.payload.JsonUtils
import com.bytedance.android.monitorV2.payload.SampleUtils
import com.bytedance.android.monitorV2.payload.UrlUtils
import com.bytedance.android.monitorV2.sender.ReportSender
import com.bytedance.android.monitorV2.setting.BidInfo
import com.bytedance.android.monitorV2.setting.SwitchConfig
import com.bytedance.apm.ApmAgent
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern

/**
 * Assembles hybrid monitor payloads, applies bid based sampling and forwards them to the reporters.
 */
object DataReporter {
    private const val TAG = "DataReporter"
    /**
     * Service name under which report() sends every event to APM and to the report interceptors.
     */
    const val SERVICE_NAME = "bd_hybrid_monitor_service_all_in_one"

    /** 调试开关：用于控制 monitorV2 调试日志 */
    private const val DEBUG_ENABLED = true

    private var reportSender: ReportSender = ReportSender()
    /**
     * One worker thread, so all submitted reports run one at a time, in the order they were
     * submitted.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * Per-bid counters behind debugLog.inc_id. They are shared by both flows, so a bid's numbers
     * run across normal and custom reports together.
     */
    private val counters: ConcurrentHashMap<String, AtomicLong> = ConcurrentHashMap()

    /**
     * Returns "" for any other type or when no bid is found. A CustomEvent's own non-empty bid
     * wins over anything in its extras.
     */
    private fun getBid(o: Any?): String {
        if (o is InfoContext) return getBidFromMap(o.extras)
        if (o is com.bytedance.android.monitorV2.event.CustomEvent) {
            if (!TextUtils.isEmpty(o.bid)) return o.bid
            return getBidFromMap(o.extras())
        }
        return ""
    }

    /**
     * Checks the keys in a fixed priority order and returns the first non-blank string value.
     * Example: extras {regex_bid:"a", config_bid:"b"} gives "a", while a blank or non-string
     * jsb_bid is skipped.
     */
    private fun getBidFromMap(map: Map<String, Any>?): String {
        if (map == null) return ""
        val bidFields = arrayListOf("jsb_bid", "regex_bid", "config_bid")
        for (field in bidFields) {
            val bid = map[field]
            if (bid is String && !bid.isBlank()) {
                if (DEBUG_ENABLED) MonitorLogger.i(TAG, "use " + field + ": " + bid)
                return bid
            }
        }
        return ""
    }

    private fun getBidConfig(bid: String?): BidInfo.BidConfig {
        return HybridMultiMonitor.getInstance().hybridSettingManager.primary.getBidConfig(bid)
    }

    /**
     * For InfoContext, sessionId picks the sampler ("lynx", "web" or default), and that sampler is
     * given sourceId and the resolved config. The CustomEvent branch ignores bidConfig and decides
     * from the event's own bid and name. Any other type is never sampled in.
     */
    private fun checkSampleForData(data: Any?, bidConfig: BidInfo.BidConfig): Boolean {
        if (data is InfoContext) {
            when (data.sessionId) {
                "lynx" -> return SampleUtils.sampleLynx(data.sourceId, bidConfig)
                "web" -> return SampleUtils.sampleWeb(data.sourceId, bidConfig)
                else -> return SampleUtils.sampleDefault(data.sourceId, bidConfig)
            }
        } else if (data is com.bytedance.android.monitorV2.event.CustomEvent) {
            return checkSample(data)
        }
        return false
    }

    /**
     * An explicit query parameter wins. Example: "page?bd_hybrid_monitor_bid=shop&x=1" yields
     * "shop", because the value stops at the next & or #. Only when no value is found does it fall
     * back to matching the URL against the pending setting items. A null or blank URL yields ""
     * without either step.
     */
    private fun extractRegexBid(url: String?): String {
        if (url == null || url.isBlank()) return ""
        var bid = ""
        val pattern = Pattern.compile("[?&]bd_hybrid_monitor_bid=([^&#]+)")
        val matcher = pattern.matcher(url)
        if (matcher.find()) bid = matcher.group(1).trim { it <= ' ' }
        if (TextUtils.isEmpty(bid)) {
            val pending = HybridMultiMonitor.getInstance().hybridSettingManager.pendingItems
            bid = RegexMatcher.match(url, pending)
        }
        if (DEBUG_ENABLED) MonitorLogger.i(TAG, "regexMatcher: $bid")
        return bid
    }

    /**
     * Custom payloads carry bid_info at the top level, and all others carry it under nativeBase. A
     * missing key is reported as an error and yields "".
     */
    private fun getSettingBid(sourceId: String, jsonObj: JSONObject): String {
        if (sourceId == "custom") {
            try { return jsonObj.getJSONObject("bid_info").getString("setting_bid") } catch (e: JSONException) { ErrorReporter.reportDefaultError(e) }
        } else {
            try { return jsonObj.getJSONObject("nativeBase").getJSONObject("bid_info").getString("setting_bid") } catch (e: JSONException) { ErrorReporter.reportDefaultError(e) }
        }
        return ""
    }

    /**
     * Creates a counter starting at 0 the first time a bid is seen, so the first report for that
     * bid gets inc_id 1.
     */
    private fun getCounter(bid: String): AtomicLong {
        return counters.getOrPut(bid) { AtomicLong() }
    }

    private fun cacheSettingBid(sourceId: String, jsonObj: JSONObject) {
        val settingBid = getSettingBid(sourceId, jsonObj)
        ReportStats.putSettingBid(sourceId, settingBid)
    }

    /**
     * Caps debug log text at 500 characters. Example: a 1200-character payload string logs only
     * its first 500.
     */
    private fun truncate(str: String): String {
        val max = 500
        return if (str.length > max) str.substring(0, max) else str
    }

    /**
     * These two events are excluded from the per-report debug log in report().
     */
    private fun isSpecialEvent(eventName: String?): Boolean {
        return eventName == "jsbPerf" || eventName == "custom"
    }

    /**
     * Returns silently if any argument is null. The caller's object is nested under "extra", and
     * the setting bid is cached before the try, but getSettingBid already catches its own JSON
     * errors.
     */
    fun report(jsonObj: JSONObject?, eventName: String?, serviceName: String?) {
        if (jsonObj == null || eventName == null || serviceName == null) return
        val logInfo = JSONObject()
        JsonUtils.putObject(logInfo, "extra", jsonObj)
        cacheSettingBid(eventName, jsonObj)
        try {
            // Order: APM event first, then validation (only when its switch is on), then the
            // interceptors. An exception from any of them stops the later ones and goes to
            // ErrorReporter.
            monitorEvent(SERVICE_NAME, eventName, serviceName, logInfo)
            reportValidation(eventName, getSettingBid(eventName, jsonObj), serviceName, logInfo)
            HybridMultiMonitor.getInstance().notifyReportInterceptor(SERVICE_NAME, eventName, serviceName, logInfo)
            if (!isSpecialEvent(eventName) && com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) {
                val logData = truncate(logInfo.toString())
                val logStr = String.format("report: event:%s container:%s data:%s", eventName, serviceName, logData)
                MonitorLogger.i(TAG, logStr)
            }
        } catch (e: Throwable) {
            ErrorReporter.reportDefaultError(e)
        }
    }

    private fun monitorEvent(serviceName: String?, logType: String?, eventName: String?, logInfo: JSONObject?) {
        ApmAgent.monitorEvent(serviceName, null, null, logInfo)
    }

    private fun sendToBackend(jsonObj: JSONObject, eventName: String, serviceName: String) {
        reportSender.send(jsonObj, eventName, serviceName)
    }

    /**
     * Validation is off unless the "monitor_validation_switch" switch is true.
     */
    private fun reportValidation(eventName: String, setting_bid: String, serviceName: String, logInfo: JSONObject) {
        if (SwitchConfig.getBooleanSwitch("monitor_validation_switch", false)) {
            ValidationReporter.report(eventName, setting_bid, serviceName, logInfo)
        }
    }

    /**
     * Returns at once. Errors in the report are handled on the worker thread, not thrown to the
     * caller.
     */
    fun submitNormalData(data: InfoContext?) {
        executor.submit(Runnable { reportNormalData(data) })
    }

    /**
     * Every failure inside is caught at the bottom and reported, including the null check below
     * and a failed cast of jsonInfo.
     */
    private fun reportNormalData(data: InfoContext?) {
        try {
            if (data == null) throw NullPointerException("data should not be null")
            if (DEBUG_ENABLED) MonitorLogger.i(TAG, "reportNormalData: ${data.sessionId}, ${data.sourceId}")
            val url = (data.jsonInfo as NativeCommon).url
            // This must run before getBid, because getBid reads regex_bid from the extras. jsb_bid
            // still takes priority over it.
            data.putExtra("regex_bid", extractRegexBid(url))
            val bid = getBid(data)
            val bidConfig = getBidConfig(bid)
            val bidInfo = JSONObject()
            // The check is recorded before sampling and the hit only after it passes, so the stats
            // can compare how many items were checked with how many were sent.
            ReportStats.recordBidCheck(data.sourceId, bidConfig.bid)
            if (!checkSampleForData(data, bidConfig)) return
            ReportStats.recordBidHit(data.sourceId, bidConfig.bid)
            val logInfo = JSONObject()
            JsonUtils.putString(logInfo, "event_type", data.sourceId)
            // bid_info is built inside nativeBase, next to the resolved bid and the config's
            // setting bid, so getSettingBid can find it under nativeBase later.
            data.jsonInfo?.let {
                val jsonObject = it.toJson()
                JsonUtils.putObject(logInfo, "nativeBase", jsonObject)
                JsonUtils.putObject(jsonObject, "bid_info", bidInfo)
                JsonUtils.putString(bidInfo, "bid", bid)
                JsonUtils.putString(bidInfo, "setting_bid", bidConfig.bid)
                JsonUtils.putValue(bidInfo, "hit_sample", bidConfig.hitSample)
                JsonUtils.putValue(bidInfo, "setting_id", bidConfig.settingId)
            }
            data.baseInfo?.let { JsonUtils.putObject(logInfo, "nativeInfo", it.toJson()) }
            data.headerJson?.let { JsonUtils.putObject(logInfo, "jsInfo", it) }
            data.summaryJson?.let { JsonUtils.putObject(logInfo, "jsBase", it) }
            data.errorInfo?.let { JsonUtils.putObject(logInfo, "containerBase", it.toJson()) }
            data.detailInfo?.let { JsonUtils.putObject(logInfo, "containerInfo", it.toJson()) }
            // The uuid gives each payload a unique identity, and inc_id numbers the payloads per
            // bid, in the order they are sent.
            val counter = getCounter(bid)
            val debugLog = JSONObject()
            JsonUtils.putString(debugLog, "uuid", UUID.randomUUID().toString())
            JsonUtils.putValue(debugLog, "inc_id", counter.incrementAndGet())
            JsonUtils.putObject(logInfo, "debugLog", debugLog)
            // The sender gets sourceId as the event name and sessionId as the service name.
            sendToBackend(logInfo, data.sourceId, data.sessionId)
        } catch (e: Throwable) {
            ErrorReporter.reportDefaultError(e)
        }
    }

    /**
     * Queued on the same worker as normal data, so the two kinds stay in submission order with
     * each other.
     */
    fun submitCustomData(event: com.bytedance.android.monitorV2.event.CustomEvent?) {
        executor.submit(Runnable { reportCustomData(event) })
    }

    /**
     * Unlike reportNormalData, only the final send is inside a try. A null event just returns
     * after the log.
     */
    private fun reportCustomData(event: com.bytedance.android.monitorV2.event.CustomEvent?) {
        if (DEBUG_ENABLED) MonitorLogger.i(TAG, "monitorCustom: $event")
        if (event == null) return
        event.putExtra("regex_bid", extractRegexBid(event.url))
        val bid = getBid(event)
        val bidConfig = getBidConfig(bid)
        val bidInfo = JSONObject()
        // All custom events are counted under the fixed source id "custom", whatever their event
        // name.
        ReportStats.recordBidCheck("custom", bidConfig.bid)
        if (!checkSampleForData(event, bidConfig)) return
        ReportStats.recordBidHit("custom", bidConfig.bid)
        if (DEBUG_ENABLED) MonitorLogger.i(TAG, "do report bid: %s, event: %s".format(event.bid, event.eventName))
        val logInfo = JSONObject()
        // Custom payloads keep bid_info at the top level, which matches the "custom" branch of
        // getSettingBid. can_sample is added here, which normal data does not have.
        JsonUtils.putObject(logInfo, "bid_info", bidInfo)
        JsonUtils.putString(bidInfo, "bid", bid)
        JsonUtils.putString(bidInfo, "setting_bid", bidConfig.bid)
        JsonUtils.putValue(bidInfo, "hit_sample", bidConfig.hitSample)
        JsonUtils.putValue(bidInfo, "setting_id", bidConfig.settingId)
        JsonUtils.putValue(bidInfo, "can_sample", event.canSample)
        event.clientCategory?.let { JsonUtils.putObject(logInfo, "client_category", it) }
        event.clientMetric?.let { JsonUtils.putObject(logInfo, "client_metric", it) }
        // The event name and SDK version are written into the client_extra object itself. If
        // clientExtra is null, neither field is sent.
        event.clientExtra?.let {
            JsonUtils.putString(it, "event_name", event.eventName)
            JsonUtils.putString(it, "sdk_version", "1.4.0-alpha.4-bugfix")
            JsonUtils.putObject(logInfo, "client_extra", it)
        }
        event.clientTiming?.let { JsonUtils.putObject(logInfo, "client_timing", it) }
        event.nativeBase?.let { JsonUtils.putObject(logInfo, "nativeBase", it) }
        event.containerBase?.let { JsonUtils.putObject(logInfo, "containerBase", it) }
        event.jsBase?.let { JsonUtils.putObject(logInfo, "jsBase", it) }
        val url = event.url
        JsonUtils.putString(logInfo, "url", url)
        url?.let {
            JsonUtils.putString(logInfo, "host", UrlUtils.getHost(it))
            JsonUtils.putString(logInfo, "path", UrlUtils.getPath(it))
        }
        JsonUtils.putString(logInfo, "ev_type", "custom")
        // The event's params are merged into the top level of the payload, next to the fixed keys
        // above.
        JsonUtils.putMap(logInfo, event.params())
        if (!TextUtils.isEmpty(event.virtualAid)) JsonUtils.putString(logInfo, "virtual_aid", event.virtualAid)
        val counter = getCounter(bid)
        val debugLog = JSONObject()
        JsonUtils.putString(debugLog, "uuid", UUID.randomUUID().toString())
        JsonUtils.putValue(debugLog, "inc_id", counter.incrementAndGet())
        JsonUtils.putObject(logInfo, "debugLog", debugLog)
        try {
            // Sent with the event name "custom" and an empty service name.
            sendToBackend(logInfo, "custom", "")
        } catch (e: Throwable) {
            ErrorReporter.reportDefaultError(e)
            if (DEBUG_ENABLED) MonitorLogger.e(TAG, "monitorCustom error: ${e.message}")
        }
    }

    /**
     * Three-level fallback. A result of 1 from the bid-and-event rule means hit and 0 means miss.
     * Any other value falls through to the event-only rule, and then to the canSample check. An
     * empty event name is never sampled.
     */
    private fun checkSample(event: com.bytedance.android.monitorV2.event.CustomEvent): Boolean {
        val bid = event.bid
        val eventName = event.eventName
        if (TextUtils.isEmpty(eventName)) return false
        val status = SampleUtils.checkSampleByBid(bid, eventName)
        return when {
            status == 1 -> {
                if (com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) MonitorLogger.i(TAG, "bid: %s, event: %s, sample hit".format(bid, eventName))
                true
            }
            SampleUtils.checkSampleByBid(bid, eventName) == 0 -> {
                if (com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) MonitorLogger.i(TAG, "bid: %s, event: %s, sample not hit".format(bid, eventName))
                false
            }
            else -> {
                if (com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) MonitorLogger.i(TAG, "bid: %s, event: %s, sample not found, checking all...".format(bid, eventName))
                checkSampleByEvent(event)
            }
        }
    }

    /**
     * Same status values as checkSample, but keyed only on the event name. Anything other than 1
     * or 0 defers to the bid config's canSample rule.
     */
    private fun checkSampleByEvent(event: com.bytedance.android.monitorV2.event.CustomEvent): Boolean {
        val eventName = event.eventName
        val status = SampleUtils.checkSampleByEvent(eventName)
        return when {
            status == 1 -> {
                if (com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) MonitorLogger.i(TAG, "event: %s, sample hit".format(eventName))
                true
            }
            SampleUtils.checkSampleByEvent(eventName) == 0 -> {
                if (com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) MonitorLogger.i(TAG, "event: %s, sample not hit".format(eventName))
                false
            }
            else -> {
                if (com.bytedance.android.monitorV2.DataReporter.DEBUG_ENABLED) MonitorLogger.i(TAG, "event: %s, sample not found, checking canSample level...".format(eventName))
                checkCanSample(event)
            }
        }
    }

    /**
     * Looks up the config from the event's own bid, not the bid that getBid resolved. With no
     * config the event is dropped.
     */
    private fun checkCanSample(event: com.bytedance.android.monitorV2.event.CustomEvent): Boolean {
        val bidInfo = HybridMultiMonitor.getInstance().hybridSettingManager.primary
        val bidConfig = bidInfo.getBidConfig(event.bid)
        if (bidConfig != null) {
            return SampleUtils.checkCanSample(bidConfig, event.canSample)
        }
        return false
    }
}
