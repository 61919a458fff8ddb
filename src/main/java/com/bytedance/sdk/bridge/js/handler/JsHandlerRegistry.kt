/*
 * Maps call names to handlers; dispatch runs the matching handle on the main thread, and release
 * terminates and drops every handler.
 */
package com.bytedance.sdk.bridge.js.handler

import android.text.TextUtils
import com.bytedance.sdk.bridge.js.JsBridgeLifecycleManager
import com.bytedance.sdk.bridge.js.spec.JsCallContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

open class JsHandlerRegistry {

    private val handlers: ConcurrentHashMap<String, JsHandler> = ConcurrentHashMap()

    open fun register(name: String, handler: JsHandler) {
        if (TextUtils.isEmpty(name)) return
        // Re-registering a name terminates the handler it replaces.
        if (handlers[name] != null) {
            handlers[name]?.onTerminate()
        }
        handlers[name] = handler
    }

    open fun dispatch(name: String, params: JSONObject?, context: JsCallContext): Boolean {
        if (TextUtils.isEmpty(name)) return false
        handlers[name] ?: return false
        // The handler is looked up again when the task runs, so true only means one existed at
        // dispatch.
        JsBridgeLifecycleManager.mainHandler().post {
            handlers[name]?.handle(params, context)
        }
        return true
    }

    open fun release() {
        for (handler in handlers.elements()) {
            handler.onTerminate()
        }
        handlers.clear()
    }
}
