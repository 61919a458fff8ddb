/*
 * Keeps monitoring state for each monitor id in three shared maps: named fields, named extras, and
 * a ContainerRef holding the container. Callers store values by id with putField or putExtra and
 * link an id to its container with setContext. Reading by view then scans the container refs for
 * ids whose view equals the given View, and bundles their fields or extras into an event. Entries
 * stay until remove is called. The getters create an empty map for an unknown id.
 */
package com.bytedance.android.monitorV2.container

import android.view.View
import com.bytedance.android.monitorV2.event.ContainerBaseEvent
import com.bytedance.android.monitorV2.event.ContainerInfoEvent
import com.volcengine.zeus.transform.ZeusTransformUtils

object MonitorRegistry {
    /**
     * Inner maps are made only by getOrCreateFields, so every stored entry is a non-null map.
     */
    private val fieldsById = ZeusTransformUtils.preCheckCast(mutableMapOf<String, MutableMap<String, Any>>(), MutableMap::class.java,
            "com.bytedance.minigame.transfer.plugin") as MutableMap<String, MutableMap<String, Any>>
    private val extrasById = ZeusTransformUtils.preCheckCast(mutableMapOf<String, MutableMap<String, Any>>(), MutableMap::class.java,
            "com.bytedance.minigame.transfer.plugin") as MutableMap<String, MutableMap<String, Any>>
    /**
     * Only ids with an entry here can be reached from a View, so fields stored under an id with no
     * context are never bundled by view.
     */
    private val contextsById = ZeusTransformUtils.preCheckCast(mutableMapOf<String, ContainerRef>(), MutableMap::class.java,
            "com.bytedance.minigame.transfer.plugin") as MutableMap<String, ContainerRef>

    fun putField(
        monitorId: String,
        field: String,
        value: Any
    ) {
        // A repeated field name for the same id overwrites the earlier value.
        getOrCreateFields(monitorId)[field] = value
    }

    fun putExtra(
        monitorId: String,
        field: String,
        value: Any
    ) {
        getOrCreateExtras(monitorId)[field] = value
    }

    /**
     * Reading an id that has no fields yet stores a new empty map for it, which stays until
     * remove.
     */
    fun getFields(monitorId: String): MutableMap<String, Any> = getOrCreateFields(monitorId)

    fun getExtras(monitorId: String): MutableMap<String, Any> = getOrCreateExtras(monitorId)

    fun setContext(
        monitorId: String,
        ct: ContainerRef
    ) {
        // Replaces any earlier ref for this id.
        contextsById[monitorId] = ct
    }

    /**
     * Null when setContext was never called for the id or the id has since been removed.
     */
    fun getContext(monitorId: String): ContainerRef? = (ZeusTransformUtils.preCheckCast(contextsById[monitorId], ContainerRef::class.java, "com.bytedance.minigame.transfer.plugin") as ContainerRef?)

    /**
     * Returns the monitor ids whose registered container holds the given view.
     */
    fun findMonitorIdsByView(view: View): List<String> {
        val res = mutableListOf<String>()
        // Checks every registered context on each call, so the cost grows with the number of ids.
        contextsById.forEach { (monitorId, ref) ->
            val v = ref.view
            // A ref with a null view never matches. Comparison uses equals, so several ids sharing
            // one view all match.
            if (v != null && v == view) res.add(monitorId)
        }
        return res
    }

    fun getFieldsBundleByView(view: View): ContainerBaseEvent {
        val list = mutableListOf<Map<String, Any?>>()
        // Adds one map per matching id. If no id matches, the event gets an empty list.
        findMonitorIdsByView(view).forEach { id -> list.add(getFields(id)) }
        return ContainerBaseEvent(list)
    }

    fun getExtrasBundleByView(view: View): ContainerInfoEvent {
        val list = mutableListOf<Map<String, Any?>>()
        // Same scan as the fields bundle, but collecting extras.
        findMonitorIdsByView(view).forEach { id -> list.add(getExtras(id)) }
        return ContainerInfoEvent(list)
    }

    /**
     * Fields, extras and the contextsById entry are dropped, so findMonitorIdsByView no longer
     * returns this id.
     */
    fun remove(monitorId: String) {
        // Removing an id that was never registered changes nothing.
        fieldsById.remove(monitorId)
        extrasById.remove(monitorId)
        contextsById.remove(monitorId)
    }

    private fun getOrCreateFields(s: String): MutableMap<String, Any> {
        // A missing id gets a fresh empty map, so later puts for that id collect in the same map.
        if (fieldsById[s] == null) { fieldsById[s] = ZeusTransformUtils.preCheckCast(mutableMapOf<String, Any>(), MutableMap::class.java, "com.bytedance.minigame.transfer.plugin") as MutableMap<String, Any> }
        return ZeusTransformUtils.preCheckCast(fieldsById[s]!!, MutableMap::class.java, "com.bytedance.minigame.transfer.plugin") as MutableMap<String, Any>
    }

    private fun getOrCreateExtras(s: String): MutableMap<String, Any> {
        if (extrasById[s] == null) { extrasById[s] = ZeusTransformUtils.preCheckCast(mutableMapOf<String, Any>(), MutableMap::class.java, "com.bytedance.minigame.transfer.plugin") as MutableMap<String, Any> }
        return ZeusTransformUtils.preCheckCast(extrasById[s]!!, MutableMap::class.java, "com.bytedance.minigame.transfer.plugin") as MutableMap<String, Any>
    }
}
