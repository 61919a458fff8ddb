/*
 * Static name lookup for IDL method classes, keyed by class.
 */
package com.bytedance.ies.xbridge

/**
 * The name an IDL method class answers, read once from a new instance and cached; empty when the
 * class can't be made.
 */
internal object IDLMethodUtils {
    private val nameCache = mutableMapOf<Class<out IDLXBridgeMethod>, String>()

    @JvmStatic
    fun getMethodName(clazz: Class<out IDLXBridgeMethod>): String {
        return try {
            // getOrPut stores only a name that was actually read. When newInstance throws, nothing
            // is cached, so the next call tries again.
            nameCache.getOrPut(clazz) { clazz.newInstance().name }
        } catch (e: Exception) {
            ""
        }
    }
}
