/*
 * Stores sets of shared JSON parameters under short ids and merges them into or strips them from
 * event objects that list those ids under a reserved key. Lookups check the in-memory cache first,
 * then fetch the misses from the DAO and put them into the cache for later calls.
 * createCommonParams writes a set to the database and caches it, while clearHistorySession deletes
 * a session's rows and evicts their ids from the cache. DAO failures are logged and treated as
 * empty results, so the public methods other than appendCpId log these failures instead of
 * rethrowing them.
 */
package com.bytedance.applog.params.cache

import android.content.Context
import com.bytedance.applog.log.DefaultLogger
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class CommonParamsManager(
    context: Context,
    maxCacheSize: Int = 64,
    dao: CpEntryDao? = null
) {
    companion object {
        /**
         * Passed as the tag list to every logger call in this class.
         */
        private val TAG = listOf("ParamsExtractManager")
        /**
         * Reserved key on event objects that holds a JSON array of parameter-set ids; the fill and
         * clear methods skip it when copying or removing fields.
         */
        private const val CP_IDS_KEY = "__applog_cp_ids"
    }

    // application context wrapped for the plugin environment
    private val context: Context = ZeusTransformUtils.wrapperContext(
        context.applicationContext,
        "com.bytedance.minigame.transfer.plugin"
    )
    private val store = ParamsDbHelper(this.context)
    /**
     * An injected dao replaces the default one built over store.
     */
    private val commonDao = dao ?: CpEntryDao(this.context, this.store)
    private val memoryCache = MemoryCache(maxCacheSize)

    /**
     * Returns true only when every parsed id was found in the cache or on disk. For example, with
     * 3 ids, 2 cached and none returned by the DAO, filled is 2 and the result is false.
     */
    fun fillCommonParams(target: JSONObject): Boolean {
        // Extract IDs from target
        val ids = CpIdExtractor.parseCpIds(target)

        // With no ids there is nothing to resolve, so this counts as success after the reserved
        // key is dropped.
        if (ids.isEmpty()) {
            try {
                target.remove(CP_IDS_KEY)
            } catch (_: Exception) {
            }
            return true
        }

        val hits = ArrayList<JSONObject>(ids.size)
        val misses = ArrayList<String>(ids.size)
        for (id in ids) {
            val entry = memoryCache.getRecord(id)
            if (entry != null) {
                hits.add(entry.json)
                hitCount++
            } else {
                misses.add(id)
                missCount++
            }
        }

        // A failed lookup leaves those ids unresolved, and the method returns false instead of
        // throwing.
        val fromDisk: Map<String, JSONObject> = if (misses.isNotEmpty()) {
            try {
                commonDao.getByIds(misses)
            } catch (e: Exception) {
                DefaultLogger.newLogger().logWithTags(TAG, "fillCommonParams getByIds failed", e)
                emptyMap()
            }
        } else {
            emptyMap()
        }

        if (fromDisk.isNotEmpty()) {
            for ((id, obj) in fromDisk) {
                memoryCache.putRecord(id, obj)
            }
        }

        var filled = 0
        // Cached sets are applied before disk sets, and only absent keys are written. The first
        // set that supplies a key wins, and values already on target are never overwritten.
        for (entry in hits) {
            for (k in CpIdExtractor.keySequence(entry)) {
                if (k == CP_IDS_KEY) {
                    continue
                }
                // Only fill missing keys
                if (!target.has(k)) {
                    try {
                        target.put(k, entry.opt(k))
                    } catch (e: Exception) {
                        DefaultLogger.newLogger().logWithTags(TAG, "fillCommonParams put failed for key=$k", e)
                    }
                }
            }
            filled += 1
        }

        for ((_, obj) in fromDisk) {
            for (k in CpIdExtractor.keySequence(obj)) {
                if (k == CP_IDS_KEY) {
                    continue
                }
                if (!target.has(k)) {
                    try {
                        target.put(k, obj.opt(k))
                    } catch (e: Exception) {
                        DefaultLogger.newLogger().logWithTags(TAG, "fillCommonParams put failed for key=$k", e)
                    }
                }
            }
            filled += 1
        }

        // The reserved key is removed whether or not every id resolved.
        try {
            target.remove(CP_IDS_KEY)
        } catch (_: Exception) {
        }

        val allFilled = (filled == ids.size)
        return allFilled
    }

    /**
     * Returns the id even when the insert fails, but in that case nothing is cached and later
     * lookups depend on the DAO alone.
     */
    fun createCommonParams(sessionId: String, commonParams: JSONObject, cpId: String? = null): String {
        // A null, empty or blank cpId gets a fresh random id.
        val uid = if (cpId.isNullOrBlank()) generateCpId() else cpId
        val json = commonParams.toString()
        val inserted = try {
            commonDao.insert(uid, sessionId, json)
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(TAG, "createCommonParams insert threw", e)
            false
        }
        if (inserted) {
            // cached the in memory cache to avoid disk hit
            val entry = CpEntryDao.ParamsExtractRecord(
                cpId = uid,
                sessionId = sessionId,
                json = commonParams,
                createdAt = System.currentTimeMillis()
            )
            memoryCache.addRecord(entry)
        } else {
            DefaultLogger.newLogger().debugWithTags(TAG, "insert failed for cpId=$uid session=$sessionId")
        }
        return uid
    }

    /**
     * Ids that resolve nowhere are dropped from the reserved array, and their fields are left on
     * target.
     */
    fun clearCommonParams(target: JSONObject) {
        // 1) 从 JSON 获取 cpId 列表
        val ids = CpIdExtractor.parseCpIds(target)
        if (ids.isEmpty()) return

        // 2) 先从缓存获取
        val hits = ArrayList<JSONObject>(ids.size)
        val misses = ArrayList<String>(ids.size)
        // Collects the resolved ids in order: cache hits in id order first, then disk finds in the
        // map's iteration order.
        val validPared = org.json.JSONArray() // 有效 cpId 列表
        for (id in ids) {
            val entry = memoryCache.getRecord(id)
            if (entry != null) {
                hits.add(entry.json)
                validPared.put(id)  // 存在的 cpId
                hitCount++
            } else {
                misses.add(id)
                missCount++
            }
        }

        // 3) 未命中从数据库查询
        val fromDisk: Map<String, JSONObject> = if (misses.isNotEmpty()) {
            try {
                commonDao.getByIds(misses)
            } catch (e: Exception) {
                DefaultLogger.newLogger().logWithTags(TAG, "clearCommonParams getByIds failed", e)
                emptyMap()
            }
        } else {
            emptyMap()
        }
        if (fromDisk.isNotEmpty()) {
            for ((id, obj) in fromDisk) {
                memoryCache.putRecord(id, obj)
                validPared.put(id)  // 数据库找到的 cpId
            }
        }

        // 4) 移除缓存命中的 JSON 中的所有字段（只移除非 cpId 的字段）
        for (obj in hits) {
            for (k in CpIdExtractor.keySequence(obj)) {
                if (k == CP_IDS_KEY) continue
                // Every key of a resolved set is removed, even if target's value for it came from
                // elsewhere.
                try {
                    target.remove(k)
                } catch (_: Exception) {
                }
            }
        }

        // 5) 移除数据库命中的 JSON 中的所有字段（只移除非 cpId 的字段）
        for ((_, obj) in fromDisk) {
            for (k in CpIdExtractor.keySequence(obj)) {
                if (k == CP_IDS_KEY) continue
                try {
                    target.remove(k)
                } catch (_: Exception) {
                }
            }
        }

        // 6) 用有效的 cpId 列表更新 __applog_cp_ids
        try {
            // An empty result removes the key instead of storing an empty array.
            if (validPared.length() == 0) {
                target.remove(CP_IDS_KEY)
            } else {
                target.put(CP_IDS_KEY, validPared)
            }
        } catch (_: Exception) {
        }
    }
    /**
     * These counters are shared by fillCommonParams and clearCommonParams and only ever grow;
     * getStats reads them.
     */
    private var hitCount: Long = 0
    private var missCount: Long = 0
    data class CacheStats(val hits: Long, val misses: Long)

    fun getStats(): CacheStats = CacheStats(hitCount, missCount)

    private fun generateCpId(): String {
        /**
         * A UUID string without dashes has 32 hex characters, and the first 16 of them become the
         * id.
         */
        val raw = UUID.randomUUID().toString().replace("-", "")
        return raw.take(16)
    }


    /**
     * Does nothing for a null object or a null or empty id. Otherwise the id is appended,
     * duplicates included, to the existing array, or a new array is created. A value under the key
     * that is not an array is replaced.
     */
    @Throws(JSONException::class)
    fun appendCpId(obj: JSONObject?, cpId: String?) {
        if (obj == null || cpId.isNullOrEmpty()) {
            return
        }
        val key: String = CP_IDS_KEY
        var arr = obj.optJSONArray(key)
        if (arr == null) {
            arr = JSONArray()
        }
        arr.put(cpId)
        obj.put(key, arr)
    }
    fun clearHistorySession(curSid: String) {
        // The ids are collected before the delete so the cache can be evicted with the ids of the
        // rows being removed.
        val historyIdsSize = try {
                commonDao.listCpIdsBySession(curSid)
            } catch (e: Exception) {
                DefaultLogger.newLogger().logWithTags(TAG, "listIdsBySession failed for session=$curSid", e)
                emptyList()
            }
        val deleted = try {
                commonDao.deleteBySession(curSid)
            } catch (e: Exception) {
                DefaultLogger.newLogger().logWithTags(TAG, "deleteBySession failed", e)
                0
            }
        // evict from cache
        try {
            // Eviction runs even if the delete failed, so the cache may lose entries that are
            // still on disk.
            for (id in historyIdsSize) {
                memoryCache.remove(id)
            }
        } catch (e: Exception) {
            DefaultLogger.newLogger().logWithTags(TAG, "cache remove ids by session failed", e)
        }
        DefaultLogger.newLogger().infoWithTags(TAG, "clearHistorySessionData currentSession=" + curSid + ", historyIdsSize: " + historyIdsSize.size + ", deleted=" + deleted)
    }
}
