/*
 * Thread-safe counters keyed "sourceId/bid", so source "s1" with bid "b1" counts under "s1/b1".
 */
package com.bytedance.android.monitorV2

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Counts, per event source and setting bid, how many reports were checked against sampling and
 * how many passed it, and keeps the last setting bid each source reported under.
 */
object ReportStats {
    val settingBids = ConcurrentHashMap<String, String>()
    val checks = ConcurrentHashMap<String, AtomicLong>()
    val hits = ConcurrentHashMap<String, AtomicLong>()

    fun putSettingBid(sourceId: String, settingBid: String) {
        // Later calls overwrite, so only the newest bid per source is kept.
        settingBids[sourceId] = settingBid
    }

    fun recordBidCheck(sourceId: String, bid: String) {
        // ConcurrentMap's getOrPut keeps one AtomicLong per key even when threads race, so no
        // increment is lost.
        checks.getOrPut("$sourceId/$bid") { AtomicLong() }.incrementAndGet()
    }

    fun recordBidHit(sourceId: String, bid: String) {
        hits.getOrPut("$sourceId/$bid") { AtomicLong() }.incrementAndGet()
    }
}
