/*
 * Builds an XBridgeRegistry for one platform by registering a provider for each method class that
 * BridgeMethodRegistryHolder maps to that platform, covering both plain and IDL methods. Providers
 * hold their map entry and create the method object only when asked, passing it the optional
 * ProviderRegistry.
 */
package com.bytedance.ies.xbridge.logging

import com.bytedance.ies.xbridge.BridgeMethodRegistryHolder
import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.XBridgeIdlMethodProvider
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMethodProvider
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XBridgeRegistry
import com.bytedance.ies.xbridge.model.provider.ProviderRegistry

object BridgeRegistryFactory {

    @JvmStatic
    fun createRegistry(providerRegistry: ProviderRegistry?, platform: XBridgePlatformType): XBridgeRegistry {
        // Inside apply, register targets the new registry, and this@apply passes that same
        // registry to each provider.
        return XBridgeRegistry().apply {
            val methodMap = BridgeMethodRegistryHolder.getMethodMap(platform)
            // A null map for this platform skips the group, so the registry may hold only IDL
            // methods or nothing.
            if (methodMap != null) {
                for (entry in methodMap.entries) {
                    // Plain methods are registered before IDL ones, so a name in both maps reaches
                    // register twice.
                    register(entry.key, ClassMethodProvider(entry, this@apply, platform, providerRegistry))
                }
            }

            val idlMethodMap = BridgeMethodRegistryHolder.getIdlMethodMap(platform)
            if (idlMethodMap != null) {
                for (entry in idlMethodMap.entries) {
                    register(entry.key, IdlMethodProvider(entry, this@apply, platform, providerRegistry))
                }
            }
        }
    }

    private class IdlMethodProvider(
        private val entry: Map.Entry<String, Class<out IDLXBridgeMethod>>,
        private val registry: XBridgeRegistry,
        private val platform: XBridgePlatformType,
        private val providerRegistry: ProviderRegistry?,
    ) : XBridgeIdlMethodProvider {
        override fun provideIdlMethod(): IDLXBridgeMethod {
            // Each call builds a new instance through the public no-argument constructor and
            // throws if the class lacks one or cannot be instantiated.
            val xBridgeMethod = entry.value.newInstance()
            xBridgeMethod.setProviderRegistry(providerRegistry)
            return xBridgeMethod
        }
    }

    private class ClassMethodProvider(
        private val entry: Map.Entry<String, Class<out XBridgeMethod>>,
        private val registry: XBridgeRegistry,
        private val platform: XBridgePlatformType,
        private val providerRegistry: ProviderRegistry?,
    ) : XBridgeMethodProvider {
        override fun provideMethod(): XBridgeMethod {
            // Same reflective creation as the IDL provider, so every call yields a fresh
            // XBridgeMethod.
            val xBridgeMethod = entry.value.newInstance()
            xBridgeMethod.setProviderRegistry(providerRegistry)
            return xBridgeMethod
        }
    }
}
