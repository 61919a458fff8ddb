/*
 * Adds common fields to each analytics event's JSONObject and decides whether the event is
 * reported. Callers register fixed values, computed adders, filters and keys to strip. fillParams
 * applies them in order: fixed values, computed values, filters, then stripping. Concurrent
 * collections let registration and filling overlap across threads.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.applog

import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventParams
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UuidUtils
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class ParamRegistry : EventParams {

    private val flagValue = "1"
    /**
     * Fixed values by key, each paired with whether it replaces a value the event already has.
     */
    private val commonParams = ConcurrentHashMap<String, Pair<Any, Boolean>>()
    private val dynamicParams = ConcurrentHashMap<String, Pair<EventParams.ParamsAdder, Boolean>>()
    private val handlers = CopyOnWriteArrayList<EventParams.EventFilter>()

    // Keys stripped from every event before it is reported
    private val removedKeys = ConcurrentHashMap<String, String>()

    /**
     * event_id is an adder, so each filled event gets a fresh UUID instead of one shared value.
     */
    init {
        addParamsInfo("launch_id", SdkContext.getLaunchId())

        registerParamsAdder("event_id", { _, _ -> UuidUtils.getUUID() })
        addParamsInfo("_param_for_special", "micro_game")
        addParamsInfo("mp_id", SdkContext.initConfig.appId)
        addParamsInfo("app_id", SdkContext.initConfig.appId)
        addParamsInfo("mp_name", AppInfoUtils.getAppName(SdkContext.appContext))
        addParamsInfo("mp_version", AppInfoUtils.getVersionName(SdkContext.appContext))

        addParamsInfo("location", "app_game") // all fixed to "app_game".
        addParamsInfo("launch_from", "app_game")

        addParamsInfo("is_new_account_system", 1)

        addParamsInfo("from_app_platform", "microgame_app")
    }

    /**
     * A null value deletes the key, since ConcurrentHashMap rejects null values; a repeated key
     * replaces the earlier value and flag.
     */
    override fun addParamsInfo(key: String, value: Any?, overwrite: Boolean) {
        if (value == null) {
            commonParams.remove(key)
        } else {
            commonParams[key] = value to overwrite
        }
    }

    override fun addParamsMap(map: Map<String, Any?>, overwrite: Boolean) {
        map.forEach { (k, v) ->
            addParamsInfo(k, v, overwrite)
        }
    }

    override fun registerParamsAdder(key: String, adder: EventParams.ParamsAdder, overwrite: Boolean) {
        dynamicParams[key] = adder to overwrite
    }

    override fun removeParamsInfo(key: String) {
        commonParams.remove(key)
    }

    override fun addFilter(handler: EventParams.EventFilter) {
        handlers.add(handler)
    }

    override fun removeFilter(handler: EventParams.EventFilter) {
        handlers.remove(handler)
    }

    override fun removeParamsAdder(key: String) {
        // This leaves dynamicParams unchanged and marks the key to be stripped from every event at
        // the end of fillParams.
        removedKeys[key] = flagValue
    }

    override fun removeFilterByName(key: String) {
        // Unmarks a key set by removeParamsAdder; handlers are untouched.
        removedKeys.remove(key)
    }

    // Fills the event's params; returns false if a filter rejects the event
    fun fillParams(event: String, params: JSONObject): Boolean {
        runCatching {
            if (commonParams.isNotEmpty()) {
                for ((key, valuePair) in commonParams) {
                    val (value, overwrite) = valuePair
                    // Example: the event has app_id "x"; with overwrite false it stays "x", with
                    // true it becomes the registered id.
                    if (overwrite || !params.has(key)) {
                        params.put(key, value)
                    }
                }
            }
        }

        runCatching {
            if (dynamicParams.isNotEmpty()) {
                for ((key, adderPair) in dynamicParams) {
                    val (adder, overwrite) = adderPair
                    if (overwrite || !params.has(key)) {
                        // Adders see params already holding the fixed values from the step above.
                        params.put(key, adder.getParamsValue(event, params))
                    }
                }
            }
        }

        // runCatching is inline, so return false leaves fillParams; if a filter throws, later
        // filters are skipped and the event is still reported.
        runCatching {
            if (handlers.isNotEmpty()) {
                for (handler in handlers) {
                    if (!handler.shouldReport(event, params)) {
                        return false
                    }
                }
            }
        }

        runCatching {
            // Stripping runs after the filters, so filters still see these keys; a rejected event
            // returns before this step.
            if (removedKeys.isNotEmpty()) {
                for ((key, _) in removedKeys) {
                    params.remove(key)
                }
            }
        }

        return true
    }
}
