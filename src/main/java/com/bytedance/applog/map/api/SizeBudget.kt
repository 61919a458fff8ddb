/*
 * Tracks an approximate running size against a limit and adds JSON or map entries only while the
 * total stays within it.
 */
package com.bytedance.applog.map.api

import org.json.JSONObject

class SizeBudget(private val maxSize: Int, private var currentSize: Int = 0) {

    fun getMaxSize(): Int = maxSize
    fun getCurrentSize(): Int = currentSize

    fun tryAdd(delta: Int): Boolean {
        // The delta is added even when the limit is exceeded, so after one rejection every later
        // add is rejected too, unless setCurrentSize lowers the count.
        currentSize += delta
        return currentSize <= maxSize
    }

    fun isFull(): Boolean = currentSize >= maxSize

    fun setCurrentSize(size: Int) {
        currentSize = size
    }

    fun putJsonField(json: JSONObject, key: String, value: Any?) {
        if (value == null) return
        // The extra 6 allows for quotes and separators; for example, key "id" with value 7 costs 2
        // + 1 + 6 = 9.
        val approxSize = JsonEscapeLength.escapedLength(key) +
                JsonEscapeLength.escapedLength(value.toString()) + 6
        if (tryAdd(approxSize)) {
            json.put(key, value)
        }
    }

    fun putMapEntry(map: MutableMap<String, Any?>, key: String, value: Any?) {
        if (value == null) return
        val approxSize = JsonEscapeLength.escapedLength(key) +
                JsonEscapeLength.escapedLength(value.toString()) + 6
        if (tryAdd(approxSize)) {
            map[key] = value
        }
    }
}
