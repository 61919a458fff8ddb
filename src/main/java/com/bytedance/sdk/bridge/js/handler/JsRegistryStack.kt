/*
 * Keeps registries newest first and routes each call to the first one that has a handler for its
 * name.
 */
package com.bytedance.sdk.bridge.js.handler

import com.bytedance.sdk.bridge.js.spec.JsCallContext
import org.json.JSONObject
import java.util.concurrent.LinkedBlockingDeque

object JsRegistryStack {
    private val registries = LinkedBlockingDeque<JsHandlerRegistry>()

    fun push(registry: JsHandlerRegistry?) {
        if (registry == null) {
            return
        }
        // Re-pushing moves a registry to the front rather than duplicating it.
        if (registries.contains(registry)) {
            registries.remove(registry)
        }
        registries.addFirst(registry)
    }

    fun discard(registry: JsHandlerRegistry?) {
        if (registry == null) {
            return
        }
        if (registries.contains(registry)) {
            registries.remove(registry)
        }
        // Released even when it was not in the stack.
        registry.release()
    }

    fun dispatch(name: String, params: JSONObject?, context: JsCallContext): Boolean {
        // A later push shadows an older registry's handler of the same name.
        for (registry in registries) {
            if (registry.dispatch(name, params, context)) {
                return true
            }
        }
        return false
    }
}
