/*
 * Keeps bridge method classes per platform, each keyed by the name MethodNameResolver reports for
 * it. register files a class under one or more platforms, findMethod and getMethods read those
 * maps back, and the NONE platform yields null in both. copyOf builds new inner maps, so
 * registering on the copy leaves the source registry unchanged.
 */
package com.bytedance.ies.xbridge

class BridgeRegistry {

    companion object {
        @JvmStatic
        fun copyOf(bridgeRegistry: BridgeRegistry): BridgeRegistry {
            val newRegistry = BridgeRegistry()
            newRegistry.registryName = bridgeRegistry.registryName
            bridgeRegistry.methodsByPlatform.forEach {
                val newBridgeMap = mutableMapOf<String, Class<out XBridgeMethod>>()
                newBridgeMap.putAll(it.value)
                newRegistry.methodsByPlatform[it.key] = newBridgeMap
            }
            return newRegistry
        }
    }

    var registryName: String = "DEFAULT"

    private val methodsByPlatform =
        mutableMapOf<XBridgePlatformType, MutableMap<String, Class<out XBridgeMethod>>>()

    private fun putMethod(bridge: Class<out XBridgeMethod>, platform: XBridgePlatformType) {
        val methodMap: MutableMap<String, Class<out XBridgeMethod>> = methodsByPlatform[platform]
                ?: mutableMapOf()
        // A class whose name resolves to empty is skipped, and a name already present on that
        // platform is overwritten by the newer class.
        MethodNameResolver.getMethodName(bridge).takeIf { it.isNotEmpty() }?.let {
            methodMap[it] = bridge
            // Writing the map back is what stores it when it was newly created for a platform that
            // had no entries yet.
            methodsByPlatform[platform] = methodMap
        }
    }

    /**
     * register xBridge
     * @param clazz xBridge you want to register
     * @param scope which platform you want to register (if scope == XBridgePlatformType.ALL
     * ,means register for all platform)
     */
    fun register(
        clazz: Class<out XBridgeMethod>,
        scope: XBridgePlatformType = XBridgePlatformType.ALL,
        map: Boolean = false
    ) {
        val platformList: MutableList<XBridgePlatformType> = mutableListOf()
        // ALL fans out to ALL, WEB, LYNX and RN, so lookups under any of those types find the
        // class; any other scope is used alone.
        if (scope == XBridgePlatformType.ALL) {
            platformList.add(XBridgePlatformType.ALL)
            platformList.add(XBridgePlatformType.WEB)
            platformList.add(XBridgePlatformType.LYNX)
            platformList.add(XBridgePlatformType.RN)
        } else {
            platformList.add(scope)
        }
        platformList.forEach {
            putMethod(clazz, it)
        }
    }

    /**
     * get xBridge method by registerName
     * @param platformType
     * @param name  xBridge method name
     *
     * @return XBridgeMethod
     * */
    fun findMethod(platformType: XBridgePlatformType, name: String): Class<out XBridgeMethod>? {
        if (platformType == XBridgePlatformType.NONE) {
            return null
        }
        val methodMap = methodsByPlatform[platformType]
        return methodMap?.get(name)
    }

    fun getMethods(platformType: XBridgePlatformType):
            MutableMap<String, Class<out XBridgeMethod>>? {
        return if (platformType == XBridgePlatformType.NONE) {
            null
        } else {
            // This is the registry's own mutable map, so edits by the caller change later lookups.
            methodsByPlatform[platformType]
        }
    }
}
