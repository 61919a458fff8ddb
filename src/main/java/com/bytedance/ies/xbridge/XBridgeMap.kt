package com.bytedance.ies.xbridge

/**
 * Used to do some [Map] operations
 **/
interface XBridgeMap {
    /**
     * Get [Boolean] value with specific key
     * @param name name of the key
     **/
    fun getBoolean(name: String):Boolean

    /**
     * Get [String] value with specific key
     * @param name name of the key
     **/
    fun getString(name: String) :String

    /**
     * Get [Integer] value with specific key
     * @param name name of the key
     **/
    fun getInt(name: String): Int

    /**
     * Get [Number] value with specific key
     * @param name name of the key
     **/
    fun getDouble(name: String):Double

    /**
     * Get [XBridgeMap] value with specific key
     * @param name name of the key
     **/
    fun getMap(name: String) : XBridgeMap?

    /**
     * Get [XBridgeArray] with specific key
     * @param name name of the key
     **/
    fun getArray(name: String): XBridgeArray?

    /**
     * Check if there has key
     * @param name name of the key
     **/
    fun hasKey(name: String):Boolean

    /**
     * Get the type of value
     * @param name name of the key
     **/
    fun getType(name: String): XReadableType

    /**
     * Check if value is null
     * @param name name of the key
     **/
    fun isNull(name: String): Boolean

    /**
     * Get [XBridgeValue] with name
     * @param name name of the key
     **/
    fun getValue(name: String): XBridgeValue

    /**
     * @return [KeyIterator] of [XBridgeMap]
     **/
    fun keys(): KeyIterator

    /**
     * @return [Any] [Map] recursively.
     **/
    fun toMap(): Map<String, Any>
}
