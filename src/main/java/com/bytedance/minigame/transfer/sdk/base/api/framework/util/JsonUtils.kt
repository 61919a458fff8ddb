/*
 * Helpers for org.json objects: emptiness checks, copying entries with non-blank keys, deep
 * copies, conversion to ordered maps, and wrapping as a UTF-8 JSON request body; each catches its
 * own exceptions and returns a usable result instead of throwing.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import org.json.JSONObject

/**
 * JSONObject 工具类：判空、去除空白键合并、深拷贝、转 Map、转请求体。
 * 内部异常均被吞掉，不向调用方抛出。
 */
object JsonUtils {

    val JSONObject.isEmpty: Boolean
        get() = length() == 0

    val JSONObject.isNotEmpty: Boolean
        get() = !isEmpty

    // ── 基础判空 ──────────────────────────────────────────────────────────────

    val JSONObject?.isNullOrEmpty:Boolean
        get() = this == null || this.isEmpty

    // ── 合并/拷贝 ──────────────────────────────────────────────────────────────

    /** 把 [json] 中键非空白且值非 null 的项写入 [to]，返回 [to]。 */
    fun copyNonBlankKeys(json: JSONObject?, to: JSONObject): JSONObject {
        if (json == null) return to
        return runCatching {
            // If iteration throws midway, entries already put remain in [to], because the same
            // object is returned as the default.
            json.keys().forEach { key ->
                val value = json.opt(key)
                if (key.isNotBlank() && value != null) {
                    to.put(key, value)
                }
            }
            to
        }.getOrDefault(to)
    }

    /** 深拷贝：返回一个新的 JSONObject，内容与入参一致，但不是同一引用。 */
    fun deepCopy(json: JSONObject?): JSONObject {
        if (json == null) return JSONObject()
        // Round-trips through the JSON text, so nested objects and arrays are new instances too; a
        // parse failure yields an empty object.
        return runCatching { JSONObject(json.toString()) }.getOrDefault(JSONObject())
    }

    // ── 转 Map ────────────────────────────────────────────────────────────────

    fun toStringMap(json: JSONObject?): Map<String, String> {
        // LinkedHashMap keeps the order in which keys() returned the keys; a null json gives an
        // empty map.
        return LinkedHashMap<String, String>().also { map ->
            json?.runCatching {
                keys().forEach { key ->
                    val value = optString(key, "")
                    if (key.isNotBlank() && value.isNotBlank()) {
                        map[key] = value
                    }
                }
            }
        }
    }

    fun toMap(json: JSONObject?): Map<String, Any> {
        return LinkedHashMap<String, Any>().also { map ->
            json?.runCatching {
                keys().forEach { key ->
                    val value = opt(key)
                    if (key.isNotBlank() && value != null) {
                        map[key] = value
                    }
                }
            }
        }
    }

    // ── RequestBody ───────────────────────────────────────────────────────────

    /** 把 JSONObject（为空时用空对象）转为 UTF-8 编码的 JSON 请求体。 */
    fun toRequestBody(json: JSONObject?): com.bytedance.retrofit2.mime.TypedOutput {
        // A null argument is sent as the body {}.
        val jsonString = json?.toString() ?: JSONObject().toString()
        return com.bytedance.retrofit2.mime.TypedByteArray(
            "application/json; charset=utf-8",
            jsonString.toByteArray(Charsets.UTF_8),
        )
    }
}
