/*
 * Process-wide registry that maps an interface class to one implementation. Several lookup names
 * all return the same map entry, or null. registerOrder keeps classes in first-registration order.
 * report walks that order to find implementations that are LifecycleListeners, sorts them by their
 * declared before and after constraints and calls each in turn. Lookups read the concurrent map
 * without locking, while registration and report's snapshot share the object's lock.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.services

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds one implementation per service interface (bound by PluginRegistrar) and dispatches the
 * lifecycle names to every registered LifecycleListener, in the order the listeners ask for.
 */
object ServiceLocator {
    private const val TAG = "ServiceLocator"

    private val services = ConcurrentHashMap<Class<*>, Any>()
    /**
     * Plain list guarded by the object's monitor: written only in the synchronized register and
     * read inside report's synchronized block.
     */
    private val registerOrder = ArrayList<Class<*>>()

    /**
     * Both return the object itself.
     */
    val instance get() = this
    val global get() = this

    @JvmStatic
    @Synchronized
    fun <T : Any> register(clazz: Class<T>, impl: T) {
        // Registering a class again replaces its implementation but keeps its first position in
        // the order.
        if (services.put(clazz, impl) == null) registerOrder.add(clazz)
    }

    /** Returns the implementation bound to clazz, or null when none is. */
    @JvmStatic
    fun <T> getService(clazz: Class<out T>): T? {
        @Suppress("UNCHECKED_CAST")
        return services[clazz] as T?
    }

    @JvmStatic fun <T> get(clazz: Class<out T>): T? = getService(clazz)
    @JvmStatic fun <T> resolve(clazz: Class<out T>): T? = getService(clazz)
    @JvmStatic fun <T> of(clazz: Class<out T>): T? = getService(clazz)
    @JvmStatic fun <T> require(clazz: Class<out T>): T? = getService(clazz)
    @JvmStatic fun <T> optionalService(clazz: Class<out T>): T? = getService(clazz)
    @JvmStatic fun <T> getPlugin(clazz: Class<out T>): T? = getService(clazz)

    /**
     * Calls onLifecycle(context, lifecycleName) on every registered listener, in registration
     * order except where a listener asks to run before or after other listener classes.
     */
    @JvmStatic
    fun report(context: Context, lifecycleName: String) {
        // The snapshot is taken under the lock and listeners run outside it, so a listener may
        // register services while being called; one object bound under two classes appears twice.
        val listeners = synchronized(this) { registerOrder.map { services[it] } }
            .filterIsInstance<LifecycleListener>()
        val ordered = sortListeners(listeners)
        SdkLogger.d(TAG, "report $lifecycleName: " +
            ordered.joinToString { it.javaClass.name })
        for (listener in ordered) {
            listener.onLifecycle(context, lifecycleName)
        }
    }

    /** Orders so that A runs before B when A lists B in thisRunBeforeOthers or B lists A in thisRunAfterOthers. */
    private fun sortListeners(listeners: List<LifecycleListener>): List<LifecycleListener> {
        // before[b] holds the listeners that must run ahead of b.
        val before = listeners.associateWith { HashSet<LifecycleListener>() }
        fun matches(listener: LifecycleListener, classes: List<Class<out LifecycleListener>>) =
            classes.any { it.isInstance(listener) }
        for (a in listeners) for (b in listeners) {
            // Matching uses isInstance, so naming a superclass or interface covers every listener
            // that extends or implements it; example: if A lists B's class in thisRunBeforeOthers,
            // A goes into before[B].
            if (a !== b && (matches(b, a.thisRunBeforeOthers()) || matches(a, b.thisRunAfterOthers()))) {
                before.getValue(b).add(a)
            }
        }
        val result = ArrayList<LifecycleListener>()
        val pending = listeners.toMutableList()
        while (pending.isNotEmpty()) {
            // Takes the earliest pending listener whose prerequisites have all run, so
            // unconstrained listeners keep registration order; example: with [X, Y] and X listing
            // Y's class in thisRunAfterOthers, X waits, Y goes first, then X.
            val next = pending.firstOrNull { l -> before.getValue(l).all { it in result } }
            if (next == null) {
                // A cycle: the rest keep registration order.
                SdkLogger.w(TAG, "lifecycle order cycle among: " +
                    pending.map { it.javaClass }.joinToString(transform = ClassNameMapper))
                // Appends every remaining listener in registration order, including those that
                // were only blocked by the cycle.
                result.addAll(pending)
                break
            }
            result.add(next)
            pending.remove(next)
        }
        return result
    }
}
