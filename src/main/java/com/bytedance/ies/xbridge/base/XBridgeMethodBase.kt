/*
 * Shared base for XBridgeMethod. It keeps the provider registry for provideContext and defaults
 * access to PRIVATE and release to doing nothing. Its onSuccess and onFailure helpers wrap a
 * method's data in the result map.
 */
package com.bytedance.ies.xbridge.base

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.model.provider.ProviderRegistry

/**
 * Base of the map-param methods: the container's providers and the result map
 * {code, msg, data}, where code 1 is success.
 */
abstract class XBridgeMethodBase : XBridgeMethod {
    private var providerRegistry: ProviderRegistry? = null

    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PRIVATE

    override fun setProviderRegistry(providerRegistry: ProviderRegistry?) {
        this.providerRegistry = providerRegistry
    }

    fun <T> provideContext(clazz: Class<T>): T? = providerRegistry?.getInstance(clazz)

    /**
     * Both model classes are null unless a subclass overrides them.
     */
    open fun getParamModelClazz(): Class<*>? = null

    open fun getResultModelClazz(): Class<*>? = null

    fun onSuccess(callback: XBridgeMethod.Callback, data: Map<String, Any?>, msg: String = "") {
        // Always sends code 1, with an empty message unless one is given.
        callback.invoke(mapOf("code" to 1, "msg" to msg, "data" to data))
    }

    fun onFailure(callback: XBridgeMethod.Callback, code: Int, msg: String = "", data: Map<String, Any?>? = null) {
        // A null data map is sent as an empty map, so the page always gets a data field.
        callback.invoke(mapOf("code" to code, "msg" to msg, "data" to (data ?: emptyMap<String, Any?>())))
    }

    override fun release() {
    }
}
