package com.bytedance.sdk.xbridge.cn.registry.core

import com.bytedance.common.utility.collection.LruCache2

/**
 * Bridge methods by name, at most maxSize of them: the least recently used one leaves first.
 */
open class MethodRegistry(maxSize: Int) {
    private val methods = LruCache2<String, IDLXBridgeMethod>(maxSize, 16)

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
