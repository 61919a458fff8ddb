/*
 * Declares what a bridge method may ask of its host: identity, typed services, the nullable
 * activity and engine view, the platform type and event sending.
 */
package com.bytedance.sdk.xbridge.cn.registry.core

import android.app.Activity
import android.view.View
import com.bytedance.sdk.xbridge.core.PlatformType
import com.bytedance.sdk.xbridge.cn.event.EventBus

interface BridgeContext {
    fun getNamespace(): String

    fun getContainerId(): String

    fun <T> getService(clazz: Class<T>): T?

    fun getActivity(): Activity?

    fun getPlatformType(): PlatformType

    fun getEventBus(): EventBus

    fun getEngineView(): View?

    fun sendEvent(eventName: String, params: Map<String, Any>?)
}
