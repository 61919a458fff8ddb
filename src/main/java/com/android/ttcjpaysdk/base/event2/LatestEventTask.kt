/*
 * Looks up the listener list only when run, then notifies its last-registered listener.
 */
package com.android.ttcjpaysdk.base.event2

internal class LatestEventTask(private val event: BaseEvent) : Runnable {
    override fun run() { EventBus.listeners[event.javaClass.name]?.takeIf { it.isNotEmpty() }?.last()?.onEvent(event) }
}
