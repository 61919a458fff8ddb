/*
 * Carries container base data as a list of key-value maps and writes every entry into a JSON
 * object.
 */
package com.bytedance.android.monitorV2.event

import com.bytedance.android.monitorV2.info.BaseInfo
import com.bytedance.android.monitorV2.payload.JsonUtils
import org.json.JSONObject

/**
 * Description: 容器基础信息，以key:value的形式承载
 */
class ContainerBaseEvent(containerBaseMapList: MutableList<Map<String, Any?>>) : BaseInfo() {
    /**
     * Keeps the caller's list itself, not a copy.
     */
    private val maps = containerBaseMapList
    fun getMaps(): List<Map<String, Any?>> = maps

    /**
     * A null map leaves the list empty, so fillJson writes nothing.
     */
    constructor(containerBaseMap: Map<String, Any?>?) : this(ArrayList()) {
        if (null != containerBaseMap) maps.add(containerBaseMap)
    }

    override fun fillJson(jsonObject: JSONObject) {
        maps.forEach {
            it.entries.forEach { entry ->
                JsonUtils.safePut(jsonObject, entry.key, entry.value)
            }
        }
    }
}
