/*
 * Runnable that delivers one event to one listener, posted by EventBus.postAsync.
 */
package com.android.ttcjpaysdk.base.event2

internal class AsyncEventTask(listener: EventListener, private val event: BaseEvent) : Runnable {
    private val listener: EventListener = listener
    override fun run() { this.listener.onEvent(event) }
}
