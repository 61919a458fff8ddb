/*
 * Maps each class to one provider so callers can look up instances by type. Registering over a
 * class or unregistering it releases the provider being replaced, unless the same provider object
 * is registered again. Merge and copy share provider objects between registries, and clear drops
 * entries without releasing them.
 */
package com.bytedance.ies.xbridge.model.provider

class ProviderRegistry {

    private val providers: MutableMap<Class<*>, ContextProvider<*>> = mutableMapOf()

    fun <T> contains(clazz: Class<T>): Boolean {
        return providers.containsKey(clazz)
    }

    /**
     * Each get call runs the function again, and the wrapper's release does nothing.
     */
    fun <T> register(clazz: Class<T>, function: () -> T) {
        providers[clazz]?.release()
        providers[clazz] = FunctionProvider(function)
    }

    fun <T> register(clazz: Class<T>, provider: ContextProvider<out T>) {
        val providerReference = provider
        // Re-registering the same provider must not release it.
        providers[clazz]?.takeIf { it !== providerReference }?.release()
        providers[clazz] = provider
    }

    fun <T> registerWeak(clazz: Class<T>, value: T) {
        register(clazz, WeakProvider(value))
    }

    fun <T> registerStrong(clazz: Class<T>, value: T) {
        register(clazz, StrongProvider(value))
    }

    fun <T> unregister(clazz: Class<T>) {
        providers[clazz]?.release()
        providers.remove(clazz)
    }

    /**
     * Providers are dropped without calling release on them.
     */
    fun clear() {
        providers.clear()
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getProvider(clazz: Class<T>): ContextProvider<T>? = providers[clazz] as? ContextProvider<T>

    // Returns the provided instance only if it is actually of the requested type.
    @Suppress("UNCHECKED_CAST")
    fun <T> getInstance(clazz: Class<T>): T? {
        // If a provider's value is not an instance of clazz, such as a String stored under
        // Integer, the result is null rather than a wrongly typed value.
        return (providers[clazz] as? ContextProvider<*>)?.get()?.let { instance ->
            if (clazz.isAssignableFrom(instance.javaClass)) {
                instance as? T
            } else {
                null
            }
        }
    }

    fun getRegisteredClasses(): Iterable<Class<*>> = providers.keys

    fun merge(other: ProviderRegistry) {
        // Entries from other overwrite entries for the same class here without releasing the
        // providers they replace.
        providers.putAll(other.providers)
    }

    fun copy(): ProviderRegistry {
        return ProviderRegistry().apply {
            merge(this@ProviderRegistry)
        }
    }

    private class FunctionProvider<T>(
        private val function: () -> T
    ) : ContextProvider<T> {

        override fun get(): T = function()

        override fun release() = Unit
    }
}
