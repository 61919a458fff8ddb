package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * Makes a protocol's methods from the classes registered for the default bridge.
 */
class DefaultMethodFinder : MethodFinder() {

    companion object {
        const val BRIDGE_NAME = "default"
    }

    override val bridgeName: String = BRIDGE_NAME

    override fun loadMethod(methodName: String): IDLXBridgeMethod? {
        val clazz = findCreatorClass(methodName) ?: return null
        return runCatching { clazz.newInstance() as? IDLXBridgeMethod }.getOrNull()
    }
}
