/*
 * Same shape as IDLXBridgeMethod, except that params arrive as an XBridgeMap rather than a plain
 * map and access is never null.
 */
package com.bytedance.ies.xbridge

import com.bytedance.ies.xbridge.model.provider.ProviderRegistry

/**
 * A bridge method of the XBridge runtime: a page calls it by name with a map of params and gets
 * one result map ({code, msg, data}) back through the callback.
 */
interface XBridgeMethod {
    val name: String
    val access: Access

    /**
     * The container type is passed in, so one method can behave differently per platform.
     */
    fun handle(params: XBridgeMap, callback: Callback, type: XBridgePlatformType)

    fun setProviderRegistry(providerRegistry: ProviderRegistry?)

    fun release()

    enum class Access(val value: String) {
        PUBLIC("public"),
        PROTECT("protected"),
        PRIVATE("private"),
        SECURE("secure")
    }

    interface Callback {
        fun invoke(data: Map<String, Any?>)
    }

    /**
     * Sends an event to the page that subscribed to it.
     */
    interface JsEventDelegate {
        /**
         * Events go out with XBridgeMap params; a null map sends no params.
         */
        fun sendJsEvent(eventName: String, params: XBridgeMap?)
    }
}
