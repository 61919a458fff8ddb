/*
 * Routes events to listeners by the exact runtime class name of the event, so listeners registered
 * for a superclass don't receive subclass events. Every method locks the bus. The async variants
 * post to a main-thread Handler, while the sync variants call listeners on the caller's thread.
 */
package com.android.ttcjpaysdk.base.event2

import android.os.Handler
import android.os.Looper
import java.util.HashMap
import java.util.LinkedList

object EventBus {
    private val handler = Handler(Looper.getMainLooper())
    val listeners = HashMap<String, LinkedList<EventListener>>()
    @Synchronized fun register(listener: EventListener) {
        listener.listEvents()?.let {
            for (event in it) {
                var list = listeners[event.name]
                if (list == null) {
                    list = LinkedList<EventListener>()
                    listeners[event.name] = list
                }
                // Registering twice for the same event does nothing, so each post reaches a
                // listener once.
                if (!list.contains(listener)) { list.add(listener) }
            }
        }
    }
    @Synchronized fun unregister(listener: EventListener) {
        listener.listEvents()?.let {
            for (event in it) listeners[event.name]?.removeLastOccurrence(listener)
        }
    }
    @Synchronized fun postAsync(event: BaseEvent) {
        listeners[event.javaClass.name]?.let {
            for (listener in it) { this.handler.post(AsyncEventTask(listener, event)) }
        }
    }
    @Synchronized fun post(event: BaseEvent) {
        // Iterates a copy so a listener may unregister itself during delivery.
        listeners[event.javaClass.name]?.let { for (listener in it.toList()) { listener.onEvent(event) } }
    }
    @Synchronized fun postLatestAsync(event: BaseEvent) { this.handler.post(LatestEventTask(event)) }
    /**
     * Only the most recently registered listener receives it.
     */
    @Synchronized fun postLatest(event: BaseEvent) { listeners[event.javaClass.name]?.takeIf { it.isNotEmpty() }?.last()?.onEvent(event) }
}
