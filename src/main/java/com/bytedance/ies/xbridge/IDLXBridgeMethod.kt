/*
 * A method exposes its bridge name and access level and reports through Callback.invoke. Host
 * services reach it through the ProviderRegistry given to setProviderRegistry.
 */
package com.bytedance.ies.xbridge

import com.bytedance.ies.xbridge.model.provider.ProviderRegistry

/**
 * A bridge method whose params and result are IDL models; the runtime hands it the page's params
 * as a plain map and gets the result map ({code, msg, data}) back.
 */
interface IDLXBridgeMethod {
    val name: String
    /**
     * Nullable here, unlike the access level in XBridgeMethod.
     */
    val access: Access?

    fun realHandle(params: Map<String, Any?>, callback: Callback, type: XBridgePlatformType)

    fun setProviderRegistry(providerRegistry: ProviderRegistry?)

    fun release()

    /**
     * value holds the lowercase text of each level; PROTECT maps to protected.
     */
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
    interface IdlMethod {
        /**
         * Takes the event params as a plain map, where XBridgeMethod.JsEventDelegate takes an
         * XBridgeMap.
         */
        fun sendJsEvent(eventName: String, params: Map<String, Any>?)
    }
}
