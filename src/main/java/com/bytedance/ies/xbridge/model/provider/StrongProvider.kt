/*
 * Holds its value by strong reference until release sets it to null.
 */
package com.bytedance.ies.xbridge.model.provider

class StrongProvider<T>(
    private var value: T?
) : ContextProvider<T> {

    override fun get(): T? = value

    override fun release() {
        value = null
    }
}
