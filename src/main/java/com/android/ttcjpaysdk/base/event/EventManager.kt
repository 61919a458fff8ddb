/*
 * One shared instance, created in the companion object, takes event registrations.
 */
package com.android.ttcjpaysdk.base.event

import com.android.ttcjpaysdk.base.event2.BaseEvent

/** The kit's registry of its framework's event types; nothing here looks one up. */
class EventManager private constructor() {
    fun register(event: BaseEvent) {
    }

    companion object {
        /**
         * Java callers read this as the static field EventManager.instance.
         */
        @JvmField
        val instance = EventManager()
    }
}
