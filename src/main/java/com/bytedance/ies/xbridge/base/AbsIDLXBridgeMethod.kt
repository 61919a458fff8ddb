/*
 * Adapts the map-based IDLXBridgeMethod contract to typed handle calls. realHandle finds the param
 * model interface from the subclass's generic superclass and builds a proxy model over the raw
 * params with XBridgeModels. It then passes handle a CompletionBlock that turns the result model
 * back into a map with convert. provideContext reads from whatever registry setProviderRegistry
 * stored.
 */
package com.bytedance.ies.xbridge.base

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.logging.XBridgeModels
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel
import com.bytedance.ies.xbridge.model.provider.ProviderRegistry
import java.lang.reflect.ParameterizedType

/**
 * Base of the IDL methods: the page's params become the method's param model (the first type
 * argument), and its result model goes back as {code, msg, data}, where code 1 is success.
 */
abstract class AbsIDLXBridgeMethod<P : XBaseParamModel, R : XBaseResultModel> : IDLXBridgeMethod {
    /**
     * Null until setProviderRegistry runs; until then provideContext gives null for every class.
     */
    private var providerRegistry: ProviderRegistry? = null

    override val access: IDLXBridgeMethod.Access?
        get() = IDLXBridgeMethod.Access.PRIVATE

    abstract fun handle(params: P, callback: CompletionBlock<R>, type: XBridgePlatformType)

    override fun setProviderRegistry(providerRegistry: ProviderRegistry?) {
        this.providerRegistry = providerRegistry
    }

    fun <T> provideContext(clazz: Class<T>): T? = providerRegistry?.getInstance(clazz)

    fun getMethodName(): String = name

    fun convertNumber(number: Number): Number = number

    fun toDoubleValue(number: Number): Double = number.toDouble()

    @Suppress("UNCHECKED_CAST")
    override fun realHandle(params: Map<String, Any?>, callback: IDLXBridgeMethod.Callback, type: XBridgePlatformType) {
        // The unchecked cast holds because paramModelClass resolves the same P that the subclass
        // declared.
        val model = XBridgeModels.createModel(paramModelClass(), params) as P
        handle(model, object : CompletionBlock<R> {
            override fun onSuccess(result: R, msg: String) {
                // Success always sends code 1. The data is the result model's own map, so a proxy
                // model from XBridgeModels sends its live backing map.
                callback.invoke(mapOf("code" to 1, "msg" to msg, "data" to result.convert()))
            }

            override fun onFailure(code: Int, msg: String, data: R?) {
                // A failure without a result model still sends an empty data map, never null.
                callback.invoke(mapOf("code" to code, "msg" to msg, "data" to (data?.convert() ?: emptyMap<String, Any?>())))
            }
        }, type)
    }

    override fun release() {
    }

    private fun paramModelClass(): Class<*> {
        var clazz: Class<*> = javaClass
        // Walks up from the concrete class to the direct subclass of this base, whose generic
        // superclass carries the type arguments. For example, a subclass of EventMethodBase stops
        // at EventMethodBase, which extends this base with EventParams and EventResult.
        while (clazz.superclass != AbsIDLXBridgeMethod::class.java) clazz = clazz.superclass
        // The cast needs a concrete class in the first type argument; a type variable there is not
        // a Class, and the cast fails.
        return (clazz.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<*>
    }
}
