package com.bytedance.sdk.xbridge.cn.event

/**
 * Carries a container's events to its page.
 */
interface EventBus {
    fun sendEvent(eventName: String, params: Map<String, Any>?)
}
