package com.bytedance.sdk.xbridge.cn.protocol

import java.util.concurrent.ConcurrentHashMap

/**
 * The class that makes each method of a bridge, by the method's name, as the app registers them.
 */
object ClassNameResolver {
    private val classNames = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun register(bridgeName: String, methodName: String, className: String) {
        classNames["$bridgeName:$methodName"] = className
    }

    @JvmStatic
    fun getCreatorClassName(methodName: String, bridgeName: String): String =
        classNames["$bridgeName:$methodName"] ?: ""
}
