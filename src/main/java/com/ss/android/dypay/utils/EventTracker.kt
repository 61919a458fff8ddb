/*
 * Enriches analytics events with session and common fields. It hands them to the DyPayConfig
 * callback or, when no callback is set, keeps them as JSON strings in a bounded in-memory list.
 * The list exists only after clearEventCache has run; until then, events with no callback are
 * dropped. getEventCacheJson exports the list.
 */
package com.ss.android.dypay.utils

import com.ss.android.dypay.api.DyPay
import com.ss.android.dypay.manager.DyPayConfig
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * Event tracker; events are cached when no event callback is set
 */
object EventTracker {

    const val EVENT_USEDOUYIN_IMP = "wallet_cashier_usedouyin_imp"

    const val EVENT_USEDOUYIN_CLICK = "wallet_cashier_usedouyin_click"

    const val EVENT_OUTERPAY_TRACK = "wallet_cashier_outerpay_track_event"

    const val EVENT_CLIENT_ENTRANCE_IN = "out_wallet_cashier_client_entrance_in"

    const val EVENT_OUT_TO_IN = "out_wallet_cashier_out_to_in"

    const val EVENT_POP_CANCEL = "out_wallet_cashier_pop_cancel"

    const val CODE_0 = 0
    const val CODE_1 = 1
    const val CODE_2 = 2
    const val CODE_3 = 3
    const val CODE_4 = 4

    /**
     * Null until clearEventCache runs, and holds serialized events oldest first.
     */
    private var eventCache: MutableList<String>? = null

    /**
     * Track event with custom parameters
     */
    fun trackEvent(event: String, params: JSONObject, time: Long = -1) {
        // Any negative time, including the default -1, means the current epoch milliseconds.
        val mTime = if (time < 0) System.currentTimeMillis() else time
        // addCommonParams writes into params itself, so the caller's object gains the extra
        // fields.
        val json = addCommonParams(params, mTime)

        val callback = DyPayConfig.eventCallback
        if (callback != null) {
            callback.onEvent(event, json)
        } else if (eventCache != null) {
            // The list is trimmed before each add, so it peaks at 21 entries: at 21 the oldest is
            // removed, and the new event makes 21 again.
            if (eventCache!!.size > 20) {
                eventCache!!.removeAt(0) // FIFO 先进先出
            }
            // The event name goes inside the JSON only on the cache path, because the callback
            // receives it as a separate argument.
            JsonUtil.putSafely(json, "event", event)
            eventCache!!.add(json.toString())
        }
    }

    /**
     * @param params 事件所需参数
     */
    fun trackOuterPayEvent(params: JSONObject, time: Long = -1) {
        val mTime = if (time < 0) System.currentTimeMillis() else time
        trackEvent(EVENT_OUTERPAY_TRACK, params, mTime)
    }

    /**
     * Also serves as initialization; with a cache in place, it empties it.
     */
    fun clearEventCache() {
        if (eventCache == null) {
            eventCache = ZeusTransformUtils.preCheckCast(ArrayList<String>(), List::class.java, "com.bytedance.minigame.transfer.plugin") as MutableList<String>
        } else {
            eventCache!!.clear()
        }
    }

    fun getEventCacheJson(): String {
        val json = JSONObject()
        // Keys are list positions, e.g. two cached events give keys "0" and "1", each holding the
        // event as a JSON string rather than a nested object.
        eventCache?.forEachIndexed { index, s ->
            JsonUtil.putSafely(json, index.toString(), s)
        }
        return json.toString()
    }

    /**
     * 补公参
     */
    private fun addCommonParams(event: JSONObject, mTime: Long): JSONObject {
        try {
            //sessionId
            addSessionParams(event, mTime)
            JsonUtil.putSafely(event, "outer_aid", DyPayConfig.appId)
            JsonUtil.putSafely(event, "os_name", "android")
            JsonUtil.putSafely(event, "app_platform", "native")
            JsonUtil.putSafely(event, "sdk_verison", DyPay.sdkVersion)
            JsonUtil.putSafely(event, "params_for_special", "tppp")
            JsonUtil.putSafely(event, "is_chaselight", 1)
            // A null or blank appId puts null, which removes "aid"; a non-numeric appId throws in
            // toInt, and the catch leaves the field out.
            JsonUtil.putSafely(event, "aid", DyPayConfig.appId?.takeIf { it.isNotBlank() }?.toInt())
        } catch (e: Exception) {
        }
        return event
    }


    /**
     * 补sessionId等字段
     */
    private fun addSessionParams(json: JSONObject, mTime: Long) {
        try {
            val extras = PayExtras.getCurrentExtras()
            if (extras != null) {
                json.put("merchant_id", extras.merchantId)
                json.put("app_id", extras.appId)
                json.put("cj_source", extras.cjSource)
                json.put("client_session_id", extras.clientSessionId)
                json.put("client_base_time", extras.clientBaseTime)
                // Elapsed time since the session base, e.g. base 1000 and time 4500 give 3500.
                json.put("client_duration", mTime - extras.clientBaseTime)
                val extra = extras.extraParams
                if (extra != null) {
                    // Extra params are copied last and overwrite same-named session fields; a
                    // failing put stops the remaining fields via the catch.
                    for (entry in extra.entries) {
                        json.put(entry.key, entry.value)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }
}
