/*
 * Holds the state one container shares with its bridge methods: an ID, a namespace, a weakly held
 * engine view and a thread-safe map of services keyed by class. registerService wraps each service
 * in a ServiceHolder, getService unwraps it, and release() releases every holder and then empties
 * the map. The activity comes from the engine view's context, and events go out through the event
 * bus the subclass supplies.
 */
package com.bytedance.sdk.xbridge.cn.registry.core

import android.app.Activity
import android.content.Context
import android.view.View
import com.bytedance.ies.xbridge.logging.ContextUtils
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

abstract class AbstractBridgeContext(
    containerID: String,
    engineView: View,
    namespace: String
) : BridgeContext {
    private val containerId: String
    private val namespace: String
    private val services: MutableMap<Class<*>, ServiceHolder<*>>
    /**
     * Held weakly so this context does not keep the view alive; getEngineView and getActivity
     * return null once it is collected.
     */
    private var engineViewRef: WeakReference<View>

    init {
        containerId = containerID
        this.namespace = namespace
        this.engineViewRef = WeakReference<View>(engineView)
        this.services = ConcurrentHashMap<Class<*>, ServiceHolder<*>>()
    }

    override fun getContainerId(): String {
        return containerId
    }

    override fun getNamespace(): String {
        return namespace
    }

    /**
     * A second registration for the same class replaces the earlier holder.
     */
    fun <T> registerService(clazz: Class<T>, service: T) {
        services.put(clazz, ServiceHolder<T>(service))
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getService(clazz: Class<T>): T? {
        val t = services.get(clazz)
        // Lookup uses the exact Class key that was registered, so a subtype's class finds nothing.
        return t?.get() as T?
    }

    override fun getEngineView(): View? {
        return engineViewRef.get()
    }

    override fun getActivity(): Activity? {
        val containerView: View? = getEngineView()
        val containerContext: Context? = containerView?.getContext()
        return ContextUtils.getActivity(containerContext)
    }

    override fun sendEvent(eventName: String, params: Map<String, Any>?) {
        getEventBus().sendEvent(eventName, params)
    }

    /**
     * After this call, getService returns null for every class until services are registered
     * again.
     */
    fun release() {
        for (serviceHolder in services.values) {
            serviceHolder.release()
        }
        services.clear()
    }
}
