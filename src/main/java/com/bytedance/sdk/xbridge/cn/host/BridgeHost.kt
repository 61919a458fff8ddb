package com.bytedance.sdk.xbridge.cn.host

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * The protocol a container's methods run in, as they reach it through the bridge context.
 */
interface BridgeHost {
    fun findMethod(methodName: String): IDLXBridgeMethod?
}
