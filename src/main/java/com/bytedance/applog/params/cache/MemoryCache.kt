/*
 * Keeps extract records in memory, keyed by cp id, and evicts the least recently used record once
 * maxEntries is exceeded.
 */
package com.bytedance.applog.params.cache

import org.json.JSONObject

class MemoryCache(maxEntries: Int) {
    private val cache = RecordLruCache(maxEntries)

    fun addRecord(record: CpEntryDao.ParamsExtractRecord) {
        // The key comes from the record itself, so a later record with the same cpId replaces the
        // earlier one.
        cache.put(record.cpId, record)
    }

    fun getRecord(cpId: String): CpEntryDao.ParamsExtractRecord? {
        return cache[cpId]
    }

    fun remove(cpId: String) {
        cache.remove(cpId)
    }

    fun clear() {
        // Removes every record; the cache stays usable afterwards.
        cache.evictAll()
    }

    /**
     * Records built here carry an empty sessionId and the current time as createdAt.
     */
    fun putRecord(cpId: String, json: JSONObject) {
        val record = CpEntryDao.ParamsExtractRecord(
            cpId = cpId,
            sessionId = "",
            json = json,
            createdAt = System.currentTimeMillis()
        )
        cache.put(cpId, record)
    }
}
