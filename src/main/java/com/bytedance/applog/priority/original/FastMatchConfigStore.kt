/*
 * Keeps two values per app in a disk-backed Keva repo: a raw JSON config string and a set of
 * fast-match event types. The event types also live in an in-memory set, loaded lazily from their
 * stored aliases. setFastMatchGroups replaces that set and writes its aliases back, and the lookup
 * methods read only the in-memory copy.
 */
package com.bytedance.applog.priority.original

import android.content.Context
import com.bytedance.applog.log.Logger
import com.bytedance.keva.Keva
import org.json.JSONObject

class FastMatchConfigStore(
    val logger: Logger,
    val context: Context,
    val appId: String
) {
    // 0: single-process mode
    private val keva = Keva.getRepo("applog_priority_origin@${appId}_config", 0)
    private val configKey = "data"
    private val fastMatchKey = "fast_match_event_types"

    // Fast-match event types, restored from the aliases stored on disk on first use
    private val eventTypes: MutableSet<Model.EventType> by lazy {
        // Aliases that fromAlias cannot map are dropped instead of failing the load.
        keva.getStringSetJustDisk(fastMatchKey, setOf()).mapNotNull {
            Model.EventType.fromAlias(it)
        }.toMutableSet()
    }

    fun saveConfig(json: String) {
        keva.storeStringJustDisk(configKey, json)
    }

    fun getConfig(): JSONObject? {
        // Both a missing value and text that does not parse as JSON give null.
        val value = keva.getStringJustDisk(configKey, "").ifEmpty { return null }
        return try {
            JSONObject(value)
        } catch (e: Throwable) {
            null
        }
    }

    fun setFastMatchGroups(fastMatchGroups: Model.FastMatchGroups) {
        eventTypes.clear()
        fastMatchGroups.eventTypes.ifEmpty {
            return
        }
        eventTypes.addAll(fastMatchGroups.eventTypes)
        keva.storeStringSetJustDisk(fastMatchKey, eventTypes.map { it.alias }.toSet())
    }

    fun containsEventType(eventType: Model.EventType) = eventTypes.contains(eventType)

    fun isFastMatchEmpty() = eventTypes.isEmpty()

    fun clear() = keva.clear()
}
