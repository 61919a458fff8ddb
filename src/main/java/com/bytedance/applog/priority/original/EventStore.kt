package com.bytedance.applog.priority.original

import org.json.JSONObject

/**
 * Event records are stored and queried per upload type.
 */
interface EventStore {

    fun hasEvents(uploadType: Int): Boolean

    /**
     * The returned record may be null.
     */
    fun insert(log: Model.EventRecord, content: String): Model.EventRecord?

    fun getIds(): Set<Int>

    fun countEvents(uploadType: Int): Int

    // Returns the queried records mapped to their JSON content, together with a flag
    fun queryEvents(
        limit: Int,
        startId: Long,
        uploadType: Int,
        maxUploadTimes: Long,
        eventFilter: Function1<JSONObject, Boolean>,
    ): Pair<HashMap<Model.EventRecord, JSONObject>, Boolean>

    fun deleteEvents(eventRecords: Iterable<Model.EventRecord>)

    fun clear()

    fun destroy()
}
