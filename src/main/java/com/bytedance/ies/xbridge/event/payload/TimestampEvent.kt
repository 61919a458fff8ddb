/*
 * Reads an event name and a numeric timestamp from an XBridgeMap into a TimestampEvent. parse
 * returns null when the name is empty, the timestamp key is absent, or its type is neither Number
 * nor Int.
 */
package com.bytedance.ies.xbridge.event.payload

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ies.xbridge.model.params.ParamsBase
import com.bytedance.ies.xbridge.optString

class TimestampEvent : ParamsBase() {
    lateinit var eventName: String

    var timestamp: Long = 0L

    override val paramNames: List<String>
        get() = listOf("eventName", "timestamp")

    companion object {
        @JvmStatic
        fun parse(params: XBridgeMap): TimestampEvent? {
            // Parsing eventName
            val eventName = params.optString(
                name = "eventName",
            )
            if (eventName.isEmpty()) {
                return null
            }

            // Parsing timestamp
            if (!params.hasKey("timestamp")) {
                return null
            }
            val timestampValue = params.getValue(name = "timestamp")
            // Number goes through asDouble and truncates toward zero, so 2.7 gives 2, while Int is
            // read with asInt. Either way the result is a whole Long.
            val timestamp = when (timestampValue.type) {
                XReadableType.Number -> timestampValue.asDouble().toLong()
                XReadableType.Int -> timestampValue.asInt().toLong()
                else -> return null
            }

            val idlModel = TimestampEvent()
            idlModel.eventName = eventName
            idlModel.timestamp = timestamp

            return idlModel
        }
    }
}
