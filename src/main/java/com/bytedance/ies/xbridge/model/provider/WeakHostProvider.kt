package com.bytedance.ies.xbridge.model.provider

import java.lang.ref.WeakReference

// Derives the provided value from a weakly held host on each access.
class WeakHostProvider<T, R>(
    host: T,
    private val provider: (T) -> R,
) : ContextProvider<R> {

    private var hostReference: WeakReference<T>? = WeakReference(host)

    /**
     * The mapping runs on every access and yields null once the host is collected or released.
     */
    override fun get(): R? = hostReference?.get()?.let(provider)

    override fun release() {
        hostReference?.clear()
        hostReference = null
    }
}
