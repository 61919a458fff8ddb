/*
 * Per-finder method registry whose release() lets each cached Releasable method free its
 * resources, then clears all entries.
 */
package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.cn.registry.core.MethodRegistry

internal class MethodCache : MethodRegistry(50) {

    fun release() {
        val allMethods = getMethods()

        if (allMethods.isNotEmpty()) {
            allMethods.forEach { (_, method) ->
                if (method is Releasable) {
                    method.release()
                }
            }
        }

        clear()
    }
}
