/*
 * Holds its value through a weak reference, so get returns null once the value is collected,
 * released, or was never given.
 */
package com.bytedance.ies.xbridge.model.provider

import java.lang.ref.WeakReference

class WeakProvider<T>(value: T?) : ContextProvider<T> {

    private var reference: WeakReference<T>? = value?.let { WeakReference(it) }

    override fun get(): T? = reference?.get()

    override fun release() {
        reference?.clear()
        reference = null
    }
}
