/*
 * Declares conversion to a JSONObject or Map within a shared SizeBudget; both flags default to
 * false.
 */
package com.bytedance.applog.map.api

import org.json.JSONObject

interface JsonMapper {
    fun toJson(size: SizeBudget, withWrap: Boolean = false): JSONObject
    fun toMap(size: SizeBudget, withMap: Boolean = false): Map<String, Any?>
}
