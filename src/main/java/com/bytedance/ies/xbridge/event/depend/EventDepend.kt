/*
 * Keeps a host event dependency in a singleton: build one with createInstance, fill it with
 * setHostEventDepend, then call init to publish it.
 */
package com.bytedance.ies.xbridge.event.depend

class EventDepend private constructor() {
    private var hostEventDepend: IHostEventDepend? = null

    fun getHostEventDepend(): IHostEventDepend? {
        return hostEventDepend
    }

    fun setHostEventDepend(hostEventDepend: IHostEventDepend): EventDepend {
        this.hostEventDepend = hostEventDepend
        return this
    }

    @Synchronized
    fun init() {
        // The first init wins, and later calls on other objects leave instance unchanged.
        instance ?: run {
            instance = this
        }
    }

    companion object {
        var instance: EventDepend? = null
            private set

        fun createInstance(): EventDepend {
            return EventDepend()
        }
    }
}
