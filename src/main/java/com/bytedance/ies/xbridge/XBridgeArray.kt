package com.bytedance.ies.xbridge

/**
 * Used to do some [Array] operations
 **/
interface XBridgeArray {
    /**
     * Get [Boolean] value with specific index
     * @param index index of the [XBridgeArray]
     **/
    fun getBoolean(index: Int): Boolean

    /**
     * Get [String] value with specific index
     * @param index index of the [XBridgeArray]
     **/
    fun getString(index: Int): String

    /**
     * Get [Number] value with specific index
     * @param index index of the [XBridgeArray]
     **/
    fun getDouble(index: Int): Double

    /**
     * Get [Integer] value with specific index
     * @param index index of the [XBridgeArray]
     **/
    fun getInt(index: Int): Int

    /**
     * Get [XBridgeArray] value with specific index
     * @param index index of the [XBridgeArray]
     **/
    fun getArray(index: Int): XBridgeArray?

    /**
     * Get [XBridgeMap] value with specific index
     * @param index index of the [XBridgeArray]
     **/
    fun getMap(index: Int): XBridgeMap?

    /**
     * Check if value with specific index is null
     * @param index index of the [XBridgeArray]
     **/
    fun isNull(index: Int): Boolean

    /**
     * Get element size of the [XBridgeArray]
     **/
    fun size(): Int

    /**
     * Convert [XBridgeArray] to List
     **/
    fun toList(): List<Any>

    /**
     * Get the type of value
     **/
    fun getType(index: Int): XReadableType

    /**
     * Get the [XBridgeValue] of value
     **/
    fun getValue(index: Int): XBridgeValue
}
