/*
 * Holds two independent lazy values built from one creator, and the locked and unlocked getters
 * each run it once.
 */
package com.android.ttcjpaysdk.base.json

open class DualLazy<T>(private val creator:()->T) {
    //两种模式都是懒创建,构造DualLazy对象时不触发创建
    private val synchronizedLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, creator)
    /**
     * This is separate from synchronizedLazy, so reading both getters calls creator twice.
     */
    private val unsynchronizedLazy = lazy(LazyThreadSafetyMode.NONE, creator)
    val synchronized: T
        get() = readSynchronized()
    val unsynchronized: T
        get() = readUnsynchronized()
    private fun readSynchronized() = synchronizedLazy.value
    private fun readUnsynchronized() = unsynchronizedLazy.value
}
