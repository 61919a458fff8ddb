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
        val pool: ConcurrentMap<Pair<String, Model.PriorityName>, EventStore> = poolMap
        // Keyed by app id and priority, so the first caller's logger and context serve every
        // later pool of that app. Racing callers may build an extra store that getOrPut drops.
        return pool.getOrPut(appId to priorityName) { DbPriorityStore(logger, context, appId, priorityName) }
    }

    companion object {
        // One store per app id and priority, shared by all pool instances
        private val poolMap: ConcurrentHashMap<Pair<String, Model.PriorityName>, EventStore> by lazy {
            ConcurrentHashMap(6)
        }
    }
}
