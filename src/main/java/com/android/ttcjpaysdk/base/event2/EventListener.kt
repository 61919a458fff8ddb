package com.android.ttcjpaysdk.base.event2

/**
 * If listEvents returns null, registering or unregistering does nothing.
 */
public interface EventListener {
    // List of supported events
    public fun listEvents(): Array<Class<out BaseEvent>>?
    public fun onEvent(event: BaseEvent)
}
