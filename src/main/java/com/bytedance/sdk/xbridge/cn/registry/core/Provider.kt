package com.bytedance.sdk.xbridge.cn.registry.core

import java.util.concurrent.ConcurrentHashMap

/**
 * The legacy params model of each method that has one, as the app registers them.
 */
object Provider {
    @JvmStatic
    val legacyMethodToParamsModel = ConcurrentHashMap<Class<out IDLXBridgeMethod>, Class<*>>()
}
