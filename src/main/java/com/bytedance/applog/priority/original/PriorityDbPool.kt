package com.bytedance.applog.priority.original

import android.content.Context
import com.bytedance.applog.log.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class PriorityDbPool(logger: Logger2, context: Context, appId: String) {
    val logger: Logger2 = logger
    val context: Context = context
    val appId: String = appId

    fun getOrCreateStore(priorityName: Model.PriorityName): EventStore {
        val pool: ConcurrentMap<Model.PriorityName, EventStore> = poolMap
        // Keyed by priority only, so the first caller's logger, context and appId serve every
        // later pool. Racing callers may build an extra store that getOrPut drops.
        return pool.getOrPut(priorityName) { DbPriorityStore(logger, context, appId, priorityName) }
    }

    companion object {
        // One store per priority, shared by all pool instances
        private val poolMap: ConcurrentHashMap<Model.PriorityName, EventStore> by lazy {
            ConcurrentHashMap(6)
        }
    }
}
