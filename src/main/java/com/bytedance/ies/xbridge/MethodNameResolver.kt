/*
 * Resolves a bridge class to its name by instantiating it once and caching the name it reports.
 */
package com.bytedance.ies.xbridge

import com.bytedance.ies.xbridge.logging.BridgeLogger

internal object MethodNameResolver {
    private val nameCache = mutableMapOf<Class<out XBridgeMethod>, String>()

    @JvmStatic
    fun getMethodName(bridge: Class<out XBridgeMethod>): String {
        return try {
            if (nameCache[bridge] == null) {
                // This needs a no-argument constructor; any exception returns an empty string
                // without caching, so later calls try again.
                val instance = bridge.newInstance()
                nameCache[bridge] = instance.name
                BridgeLogger.logInfo("Register local bridge named :" + nameCache[bridge])
            }
            nameCache[bridge] ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
