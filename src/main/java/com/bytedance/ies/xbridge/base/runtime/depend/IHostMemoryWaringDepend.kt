/*
 * Listeners are keyed by container id, so unregistering needs only the id. Both defaults do
 * nothing, so the listener is never stored.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

/**
 * The host's memory warnings (trim levels), keyed by container id.
 */
interface IHostMemoryWaringDepend {
    fun registerMemoryWaringListener(containerId: String, listener: MemoryWarningListener) {
    }

    fun unRegisterMemoryWaringListener(containerId: String) {
    }

    interface MemoryWarningListener {
        fun onTrimMemory(level: Int)
    }
}
