/*
 * Each constant carries one mutable flag shared across the process, because enum constants are
 * singletons.
 */
package com.bytedance.ies.xbridge.event

/**
 * The app events a page can subscribe to by name; a subscription makes one active.
 */
enum class AppEvent(val eventName: String) {
    KeyboardStatusChange("keyboardStatusChange"),
    AppStatusChange("appStatusChange"),
    GeckoResourceUpdated("geckoResourceUpdated"),
    OnHeadSetPlug("onHeadSetPlug"),
    MemoryWarning("memoryWarning");

    /**
     * Volatile, so a flag set on one thread is seen on others. There is no count, so a single
     * unActive clears the flag for every subscriber.
     */
    @Volatile
    private var active = false

    fun active() {
        active = true
    }

    fun unActive() {
        active = false
    }

    fun isActive(): Boolean = active

    companion object {
        /**
         * Matches eventName exactly; for example memoryWarning gives MemoryWarning. An unknown
         * name throws instead of giving null.
         */
        @JvmStatic
        fun fromName(name: String): AppEvent =
            values().firstOrNull { it.eventName == name } ?: throw IllegalArgumentException(name)
    }
}
