/*
 * Supplies a possibly absent value on demand and can be released.
 */
package com.bytedance.ies.xbridge.model.provider

import com.bytedance.ies.xbridge.invoke.Releasable

interface ContextProvider<T> : Releasable {

    fun get(): T?
}
