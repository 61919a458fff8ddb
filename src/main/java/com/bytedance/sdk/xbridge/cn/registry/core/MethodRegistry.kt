package com.bytedance.sdk.xbridge.cn.registry.core

/**
 * Bridge methods by name, at most maxSize of them: the least recently used one leaves first.
 */
open class MethodRegistry(private val maxSize: Int) {
    private val methods = object : LinkedHashMap<String, IDLXBridgeMethod>(16, 0.75f, true) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, IDLXBridgeMethod>?) = size > maxSize
    }

    @Synchronized
    fun getMethod(name: String): IDLXBridgeMethod? = methods[name]

    @Synchronized
    fun registerMethod(method: IDLXBridgeMethod) {
        methods[method.name] = method
    }

    @Synchronized
    fun getMethods(): Map<String, IDLXBridgeMethod> = HashMap(methods)

    @Synchronized
    fun clear() {
        methods.clear()
    }
}
