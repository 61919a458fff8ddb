/*
 * Builds an event payload with a name, a numeric timestamp and an optional nested parameter map
 * from an XBridgeMap. parse returns null when the name is empty or the timestamp is absent or not
 * numeric.
 */
package com.bytedance.ies.xbridge.event.payload

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ies.xbridge.model.params.ParamsBase
import com.bytedance.ies.xbridge.optMap
import com.bytedance.ies.xbridge.optString

class EventWithParams : ParamsBase() {
    lateinit var eventName: String

    var timestamp: Long = 0L

    var params: XBridgeMap? = null

    override val paramNames: List<String>
        get() = listOf("eventName", "timestamp", "params")

    companion object {
        @JvmStatic
        fun parse(source: XBridgeMap): EventWithParams? {
            // Parsing eventName
            val eventName = source.optString(
                name = "eventName",
            )
            if (eventName.isEmpty()) {
                return null
            }

            // Parsing timestamp
            if (!source.hasKey("timestamp")) {
                return null
            }
            val timestampValue = source.getValue(name = "timestamp")
            // Number and Int are both read through asDouble and truncated toward zero, so 1.9
            // becomes 1. Any other type, such as a string, rejects the whole payload.
            val timestamp = when (timestampValue.type) {
                XReadableType.Number -> timestampValue.asDouble().toLong()
                XReadableType.Int -> timestampValue.asDouble().toLong()
                else -> return null
            }

            // Parsing params
            val params = source.optMap(name = "params")

            val idlModel = EventWithParams()
            idlModel.eventName = eventName
            idlModel.timestamp = timestamp
            idlModel.params = params

            return idlModel
        }
    }
}
