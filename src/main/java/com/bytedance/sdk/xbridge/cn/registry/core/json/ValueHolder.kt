/*
 * Wraps any value, null included, in a read-only holder: wrap builds a private ConstantValue whose
 * value is fixed at construction.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.json

import com.volcengine.zeus.transform.ZeusTransformUtils

interface ValueHolder<V> {
    val value: V

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <T> wrap(t: T): ValueHolder<T> = ZeusTransformUtils.preCheckCast(ConstantValue(t),
            ValueHolder::class.java, "com.bytedance.minigame.transfer.plugin") as ValueHolder<T>

        private class ConstantValue<T> (override val value: T) : ValueHolder<T>
    }
}
