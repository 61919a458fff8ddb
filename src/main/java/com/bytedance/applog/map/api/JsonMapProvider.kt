package com.bytedance.applog.map.api

import org.json.JSONObject

/**
 * Takes plain integer limits, whereas JsonMapper works from a SizeBudget.
 */
interface JsonMapProvider {
    /**
     * 生成 JSON 格式数据
     * @param maxDataSize：最大数据大小
     */
    fun getJson(maxDataSize: Int, withTextWrap: Boolean): JSONObject

    /**
     * 生成 Map 格式数据
     * @param maxMapSize：最大数据大小
     */
    fun getMap(maxMapSize: Int, showDescription: Boolean): Map<String, Any?>
}
