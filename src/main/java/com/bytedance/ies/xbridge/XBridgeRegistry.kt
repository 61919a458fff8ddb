/*
 * Holds two name-to-provider maps, one per method kind. The overloaded register picks the map by
 * provider type, and each provide call builds a method through its provider.
 */
package com.bytedance.ies.xbridge

/**
 * One container's methods by name. Each lookup asks the provider, so each call gets a new method.
 */
class XBridgeRegistry {
    private val methodProviders = mutableMapOf<String, XBridgeMethodProvider>()
    private val idlMethodProviders = mutableMapOf<String, XBridgeIdlMethodProvider>()

    fun register(name: String, provider: XBridgeMethodProvider) {
        // Registering a name again replaces the earlier provider; the same name may sit in both
        // maps at once.
        methodProviders[name] = provider
    }

    fun register(name: String, provider: XBridgeIdlMethodProvider) {
        idlMethodProviders[name] = provider
    }

    /**
     * An unknown name gives null rather than throwing.
     */
    fun provideMethod(name: String): XBridgeMethod? = methodProviders[name]?.provideMethod()

    fun provideIdlMethod(name: String): IDLXBridgeMethod? = idlMethodProviders[name]?.provideIdlMethod()
}
