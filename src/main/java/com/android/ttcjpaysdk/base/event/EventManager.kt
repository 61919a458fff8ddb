package com.android.ttcjpaysdk.base.event

import com.android.ttcjpaysdk.base.event2.BaseEvent
import java.util.concurrent.CopyOnWriteArraySet

/** The kit's registry of its framework's event types: registering an event keeps its class. */
class EventManager private constructor() {
    private val types = CopyOnWriteArraySet<Class<out BaseEvent>>()

    fun register(event: BaseEvent) {
        types.add(event.javaClass)
    }

    companion object {
        @JvmField
        val instance = EventManager()
    }
}
