/*
 * Contract for a buffer of prioritised events: accepts tests an event with the same arguments add
 * takes, and byte, count and age queries let callers decide when to flush.
 */
package com.bytedance.applog.priority.original

import org.json.JSONObject

interface PriorityBuffer {
    open fun add(type: Model.EventType, name: String?, params: JSONObject): Model.EventRecord?
    open fun accepts(type: Model.EventType, name: String?, params: JSONObject): Boolean
    open fun flushAndReplace(params: Lazy<JSONObject>, now: Long)
    fun isEmpty(): Boolean
    open fun byteCount(): Int
    open fun count(): Int
    open fun batchCount(): Int
    open fun hasDataOlderThan(day: Long): Boolean
    open fun clear()
    open fun destroy()
    open fun flush()
}
