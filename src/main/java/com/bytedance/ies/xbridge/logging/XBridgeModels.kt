/*
 * Builds IDL models as dynamic proxies over a copied map, so one map serves both for reading
 * params and for collecting results. Every interface method is dispatched by its name alone.
 */
package com.bytedance.ies.xbridge.logging

import com.bytedance.ies.xbridge.model.idl.XBaseModel
import org.json.JSONObject
import java.lang.reflect.Proxy

/**
 * Makes an IDL model (an interface of getters) over a map: `getX()`/`isX()` read "x", `setX(v)`
 * writes it, `toJSON()` and `convert()` give the map.
 */
object XBridgeModels {
    @JvmStatic
    fun <T : XBaseModel> createModel(clazz: Class<T>): T = createModel(clazz, emptyMap<String, Any?>())

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> createModel(clazz: Class<T>, values: Map<String, Any?>): T {
        // The values are copied, so setters on the model never change the caller's map.
        val data = LinkedHashMap<String, Any?>(values)
        return Proxy.newProxyInstance(clazz.classLoader, arrayOf(clazz)) { proxy, method, args ->
            val name = method.name
            when {
                // toJSON round-trips through a string, giving a JSON copy detached from the
                // backing map.
                name == "toJSON" -> JSONObject(ParamsConverter.toJson(data).toString())
                // convert hands out the live backing map, so later setter calls show up in it.
                name == "convert" -> data
                name == "toString" -> data.toString()
                name == "hashCode" -> System.identityHashCode(proxy)
                // A model equals only itself, matching its identity hashCode.
                name == "equals" -> proxy === args?.get(0)
                // The key drops the prefix and lowercases the next letter, so setEventName writes
                // eventName.
                name.startsWith("set") && args?.size == 1 -> { data[key(name, 3)] = args[0]; null }
                name.startsWith("get") -> value(data[key(name, 3)], method.returnType)
                name.startsWith("is") -> value(data[key(name, 2)], method.returnType)
                else -> null
            }
        } as T
    }

    private fun key(name: String, prefix: Int) = name.substring(prefix).replaceFirstChar { it.lowercaseChar() }

    /**
     * Numbers are converted to the getter's declared type; for example, 3.7 read by a getter
     * returning Int gives 3. Other values, and a declared Number, pass through unchanged.
     */
    private fun value(value: Any?, type: Class<*>): Any? = when {
        value is Number && (type == Long::class.javaObjectType || type == Long::class.javaPrimitiveType) -> value.toLong()
        value is Number && (type == Int::class.javaObjectType || type == Int::class.javaPrimitiveType) -> value.toInt()
        value is Number && (type == Double::class.javaObjectType || type == Double::class.javaPrimitiveType) -> value.toDouble()
        else -> value
    }
}
