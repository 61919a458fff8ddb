/*
 * Singleton holding two registries, one for map-param methods and one for IDL methods. The static
 * register calls fill them, and the two map getters read them per platform.
 */
package com.bytedance.ies.xbridge

/**
 * The process-wide registrations that each container's [XBridgeRegistry] is built from
 * (BridgeRegistryFactory.createRegistry).
 */
object BridgeMethodRegistryHolder {
    private val registry = BridgeRegistry()
    private val idlRegistry = BridgeRegistry2()

    @JvmStatic
    @JvmOverloads
    fun registerMethod(clazz: Class<out XBridgeMethod>, scope: XBridgePlatformType = XBridgePlatformType.ALL) {
        registry.register(clazz, scope)
    }

    @JvmStatic
    @JvmOverloads
    fun registerIDLMethod(clazz: Class<out IDLXBridgeMethod>, scope: XBridgePlatformType = XBridgePlatformType.ALL) {
        idlRegistry.register(clazz, scope)
    }

    /**
     * Returns a nullable map; callers must handle a missing platform map.
     */
    @JvmStatic
    fun getMethodMap(platform: XBridgePlatformType): Map<String, Class<out XBridgeMethod>>? = registry.getMethods(platform)

    @JvmStatic
    fun getIdlMethodMap(platform: XBridgePlatformType): Map<String, Class<out IDLXBridgeMethod>>? = idlRegistry.getMethods(platform)
}
