package com.bytedance.sdk.xbridge.cn.registry.core

import com.bytedance.sdk.xbridge.cn.protocol.Releasable

/**
 * Holds a service a bridge context hands its methods, until the context is released.
 */
class ServiceHolder<T>(private var service: T?) {

    fun get(): T? = service

    fun release() {
        (service as? Releasable)?.release()
        service = null
    }
}
