/*
 * Wraps one bridge value; the opt helpers read its type before calling the matching as method.
 */
package com.bytedance.ies.xbridge

interface XBridgeValue {
    val type: XReadableType

    fun asString(): String
    fun asInt(): Int
    fun asDouble(): Double
    fun asBoolean(): Boolean
    fun asMap(): XBridgeMap
    fun asArray(): XBridgeArray

    fun isNull(): Boolean

    fun recycle()
}
