/*
 * Single-method fun interface, so a lambda can supply the T that create() returns.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.factory

fun interface Factory<T> {

    fun create(): T
}
