/*
 * Resolves bridge methods by name for one bridge and caches what it finds. findMethod returns a
 * method from the per-finder cache, or else loads it through the subclass's loadMethod. It then
 * files Releasable methods in that cache and all other methods in the shared GlobalMethodCache.
 * findCreatorClass maps method names to creator classes by reflection and remembers failures as
 * well. Calling release() releases and empties the per-finder cache.
 */
package com.bytedance.sdk.xbridge.cn.protocol

import android.util.Log
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import java.util.concurrent.ConcurrentHashMap

abstract class MethodFinder {

    companion object {
        // Cached in place of a creator class that failed to load
        private val notFoundMarker = Any::class.java
    }

    private val creatorClassCache = ConcurrentHashMap<String, Class<*>>(100)
    private val methodCache = MethodCache()

    abstract val bridgeName: String

    abstract fun loadMethod(methodName: String): IDLXBridgeMethod?

    fun findMethod(methodName: String): IDLXBridgeMethod? {
        methodCache.getMethod(methodName)?.let {
            return it
        }

        val method = loadMethod(methodName) ?: return null

        if (method is Releasable) {
            methodCache.registerMethod(method)
        } else {
            GlobalMethodCache.registerMethod(method)
        }

        return method
    }

    fun findCreatorClass(methodName: String): Class<*>? {
        val cachedClass = creatorClassCache[methodName]
        
        if (cachedClass == null) {
            val className = ClassNameResolver.getCreatorClassName(methodName, bridgeName)
            return try {
                Class.forName(className).also {
                    creatorClassCache[methodName] = it
                }
            } catch (e: Throwable) {
                // Caching the marker stops repeated Class.forName attempts for a name that already
                // failed, and ConcurrentHashMap rejects null values, so a marker is needed.
                creatorClassCache[methodName] = notFoundMarker
                Log.e("MethodFinder", "$bridgeName creator class load failed: $methodName")
                null
            }
        }
        
        return if (cachedClass == notFoundMarker) null else cachedClass
    }

    fun release() {
        methodCache.release()
    }
}
