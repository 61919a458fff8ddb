/*
 * Whole numbers that fit in 32 bits are tagged Int; other numbers are tagged Number.
 */
package com.bytedance.ies.xbridge

/**
 * The type of one value of an [XBridgeMap] or [XBridgeArray].
 */
enum class XReadableType {
    Null, Boolean, Int, Number, String, Map, Array
}
