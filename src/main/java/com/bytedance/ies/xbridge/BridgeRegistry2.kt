/*
 * Keeps, per platform, a map from method name to IDLXBridgeMethod class. register fans a class out
 * to one or more platform maps through putMethod, and findMethod and getMethods read them back.
 * copy builds a registry whose platform maps are new maps holding the same entries.
 */
package com.bytedance.ies.xbridge

class BridgeRegistry2 {
    var registryName: String = "DEFAULT"

    private val methodsByPlatform = mutableMapOf<XBridgePlatformType, MutableMap<String, Class<out IDLXBridgeMethod>>>()

    private fun putMethod(
        methodClass: Class<out IDLXBridgeMethod>,
        platformType: XBridgePlatformType
    ) {
        // Reuses the platform's map or starts an empty one, but a new map is stored only once a
        // named method lands in it, so an empty name leaves no trace.
        val methods: MutableMap<String, Class<out IDLXBridgeMethod>> = methodsByPlatform[platformType] ?: mutableMapOf()
        val methodName = IDLMethodUtils.getMethodName(methodClass)
        if (methodName.isNotEmpty()) {
            // A later class with the same name on the same platform replaces the earlier one.
            methods[methodName] = methodClass
            methodsByPlatform[platformType] = methods
        }
    }

    fun register(
        clazz: Class<out IDLXBridgeMethod>,
        scope: XBridgePlatformType = XBridgePlatformType.ALL,
        inject: Boolean = false
    ) {
        // ALL registers the method under every concrete platform as well
        val platforms: List<XBridgePlatformType> = if (scope == XBridgePlatformType.ALL) {
            listOf(
                XBridgePlatformType.ALL, XBridgePlatformType.WEB,
                XBridgePlatformType.LYNX, XBridgePlatformType.RN
            )
        } else listOf(scope)
        platforms.forEach { putMethod(clazz, it) }
    }

    /**
     * NONE always yields null, and so does an unregistered platform or name.
     */
    fun findMethod(platformType: XBridgePlatformType, name: String): Class<out IDLXBridgeMethod>? =
        if (platformType == XBridgePlatformType.NONE) null else methodsByPlatform[platformType]?.get(name)

    /**
     * Returns the stored map itself, so changes made by the caller change this registry.
     */
    fun getMethods(platformType: XBridgePlatformType): MutableMap<String, Class<out IDLXBridgeMethod>>? =
        if (platformType == XBridgePlatformType.NONE) null else methodsByPlatform[platformType]

    companion object {
        @JvmStatic
        fun copy(bridgeRegistry: BridgeRegistry2): BridgeRegistry2 {
            val copiedBridgeRegistry = BridgeRegistry2()
            copiedBridgeRegistry.registryName = bridgeRegistry.registryName
            bridgeRegistry.methodsByPlatform.forEach { m ->
                val methods = mutableMapOf<String, Class<out IDLXBridgeMethod>>()
                // Each platform gets a new map, so later registrations on either registry don't
                // show in the other.
                methods.putAll(m.value)
                copiedBridgeRegistry.methodsByPlatform[m.key] = methods
            }
            return copiedBridgeRegistry
        }
    }

}
