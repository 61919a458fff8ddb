package com.bytedance.applog.params.cache

import android.util.LruCache

/**
 * 基于条目数上限的 LRU 缓存。
 * 条目大小固定为 1，超出 maxSize 时自动淘汰最久未使用的条目。
 */
class RecordLruCache(max: Int) : LruCache<String, CpEntryDao.ParamsExtractRecord>(max) {
    /**
     * Every record counts 1, so maxSize is an entry count regardless of JSON size.
     */
    override fun sizeOf(key: String, value: CpEntryDao.ParamsExtractRecord): Int = 1
}
