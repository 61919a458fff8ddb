/*
 * Reads the cp id list from a JSON payload and lists a JSONObject's keys lazily.
 */
package com.bytedance.applog.params.cache

import org.json.JSONArray
import org.json.JSONObject

object CpIdExtractor {
    const val CP_IDS_KEY = "__applog_cp_ids"

    /**
     * 解析 json 中的 "__applog_cp_ids"，返回 cp id 列表。
     * 若 json 为 null 或不包含该字段，返回空列表。
     */
    fun parseCpIds(json: JSONObject?): List<String> {
        if (json == null) return emptyList()
        // Both a missing key and a null value give an empty list.
        val raw = json.opt(CP_IDS_KEY) ?: return emptyList()

        // 单个字符串
        if (raw is String && raw.isNotEmpty()) {
            // An empty string is not returned here; it fails the JSONArray cast below and yields
            // an empty list.
            return listOf(raw)
        }

        val arr = raw as? JSONArray ?: return emptyList()
        // Array elements that are not strings, or are empty strings, are dropped silently.
        return (0 until arr.length())
            .mapNotNull { arr.opt(it) as? String }
            .filter { it.isNotEmpty() }
    }

    /**
     * Keys are pulled from the iterator on demand, so nothing is copied up front.
     */
    fun keySequence(obj: JSONObject): Sequence<String> = sequence {
        val it: Iterator<String> = obj.keys()
        while (it.hasNext()) yield(it.next())
    }
}
