/*
 * Wraps a single required event name read from an XBridgeMap. parse returns null when the name is
 * empty, so any object it returns has eventName set.
 */
package com.bytedance.ies.xbridge.event.payload

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.model.params.ParamsBase
import com.bytedance.ies.xbridge.optString

class SimpleEvent : ParamsBase() {
    lateinit var eventName: String

    override val paramNames: List<String>
        get() = listOf("eventName")

    companion object {
        @JvmStatic
        fun parse(params: XBridgeMap): SimpleEvent? {
            // Parsing eventName
            val eventName = params.optString(
                name = "eventName",
            )
            if (eventName.isEmpty()) {
                return null
            }

            // The lateinit eventName is assigned right after construction and is never left unset.
            val idlModel = SimpleEvent()
            idlModel.eventName = eventName

            return idlModel
        }
    }
}
