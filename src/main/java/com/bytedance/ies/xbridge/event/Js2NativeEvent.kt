/*
 * Holds an event name and optional parameters, and equality compares both fields.
 */
package com.bytedance.ies.xbridge.event

import com.bytedance.ies.xbridge.XBridgeMap

data class Js2NativeEvent(val eventName: String, val params: XBridgeMap?)
