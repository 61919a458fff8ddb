/*
 * Carries container info as a list of key-value maps, writes every entry into JSON, and can merge
 * the maps into one; being open, it can be subclassed.
 */
package com.bytedance.android.monitorV2.event

import com.bytedance.android.monitorV2.info.BaseInfo
import com.bytedance.android.monitorV2.payload.JsonUtils
import org.json.JSONObject

/**
 * Description: 容器信息，以key:value的形式承载
 */
open class ContainerInfoEvent(containerInfoMapList: MutableList<Map<String, Any?>>) : BaseInfo() {
    private val maps = containerInfoMapList

    fun getMaps(): List<Map<String, Any?>> = maps

    constructor(containerInfoMap: Map<String, Any?>?) : this(ArrayList()) {
        containerInfoMap?.let { maps.add(it) }
    }

    /**
     * Copies maps in list order, so a later map wins on a duplicate key: [{a=1},{a=2}] gives
     * {a=2}.
     */
    fun getMergedMap(): Map<String, Any?> {
        return mutableMapOf<String, Any?>().apply {
            maps.forEach { map -> map.entries.forEach { put(it.key, it.value) } }
        }
    }

    override fun fillJson(jsonObject: JSONObject) {
        maps.forEach {
            it.entries.forEach { entry ->
                JsonUtils.safePut(jsonObject, entry.key, entry.value)
            }
        }
    }
}
