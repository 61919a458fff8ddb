/*
 * Each container registers one listener under its id and removes it by that id. The defaults do
 * nothing, and update info reaches the listener untyped.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

/**
 * The host's open platform: resource (Gecko) updates, keyed by container id.
 */
interface IHostOpenDepend {
    fun registerGeckoUpdateListener(containerId: String, listener: GeckoUpdateListener) {
    }

    fun unRegisterGeckoUpdateListener(containerId: String) {
    }

    interface GeckoUpdateListener {
        fun onGeckoUpdate(info: Any?)
    }
}
