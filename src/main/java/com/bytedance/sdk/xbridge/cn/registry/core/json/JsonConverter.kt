/*
 * Recursively turns Kotlin lists and maps into org.json arrays and objects. toJsonArray and
 * toJsonObject each pass their input through ZeusTransformUtils, then hand every element or value
 * to convertValue. convertValue keeps numbers, strings and booleans, recurses into nested lists
 * and maps, serialises XBaseModel through toJSON, and yields null for anything else.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.json

import com.bytedance.ies.xbridge.model.idl.XBaseModel
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONArray
import org.json.JSONObject

object JsonConverter {

    @JvmStatic
    fun toJsonArray(source: List<*>): JSONArray {
        val list = ZeusTransformUtils.wrapperContextForParams(source, List::class.java,
            "com.bytedance.minigame.transfer.plugin") as List<*>
        val jsonArray = JSONArray()
        // Null elements are dropped before conversion, and elements that convertValue maps to null
        // are skipped as well, so [1, null, Object()] becomes [1].
        list.filterNotNull().map(::convertValue).forEach { ori ->
            ori?.let(jsonArray::put)
        }
        return jsonArray
    }

    @JvmStatic
    fun toJsonObject(source: Map<*, *>): JSONObject {
        val map = ZeusTransformUtils.wrapperContextForParams(source, Map::class.java,
            "com.bytedance.minigame.transfer.plugin") as Map<*, *>
        val jsonObject = JSONObject()
        map.map { ori ->
            val entry = ZeusTransformUtils.preCheckCast(ori, Map.Entry::class.java,
                "com.bytedance.minigame.transfer.plugin") as Map.Entry<*, *>
            val ori = entry.value
            entry.key to convertValue(ori)
        }.forEach {
            val key = it.first
            // Only String keys are written, so {1: "a", "b": 2} yields {"b": 2}; a null converted
            // value leaves the key absent, because JSONObject.put with null removes it.
            if (key != null && ZeusTransformUtils.instanceOf(key, String::class.java)) {
                jsonObject.put(ZeusTransformUtils.preCheckCast(key, String::class.java,
                    "com.bytedance.minigame.transfer.plugin") as String, it.second)
            }
        }
        return jsonObject
    }

    /**
     * Null input short-circuits to null; the branches are tested in order, so a value matching an
     * earlier check never reaches a later one.
     */
    private fun convertValue(ori: Any?): Any? {
        ori ?: return null
        return when {
            ZeusTransformUtils.instanceOf(ori, Number::class.java)
                    || ZeusTransformUtils.instanceOf(ori, String::class.java)
                    || ZeusTransformUtils.instanceOf(ori, Boolean::class.javaObjectType) -> ori

            ZeusTransformUtils.instanceOf(ori, List::class.java) -> toJsonArray(
                ZeusTransformUtils.preCheckCast(ori, List::class.java,
                    "com.bytedance.minigame.transfer.plugin") as List<*>)
            ZeusTransformUtils.instanceOf(ori, Map::class.java) -> toJsonObject(
                ZeusTransformUtils.preCheckCast(ori, Map::class.java,
                    "com.bytedance.minigame.transfer.plugin") as Map<*, *>)
            ZeusTransformUtils.instanceOf(ori, XBaseModel::class.java) -> (
                ZeusTransformUtils.preCheckCast(ori, XBaseModel::class.java,
                    "com.bytedance.minigame.transfer.plugin") as XBaseModel).toJSON()
            else -> null
        }
    }
}
