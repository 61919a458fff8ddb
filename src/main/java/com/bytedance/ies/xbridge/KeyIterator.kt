package com.bytedance.ies.xbridge

/**
 * Used to iterate the keys of the [XBridgeMap]
 **/
interface KeyIterator {

    fun hasNext(): Boolean

    /**
     * Call this only after hasNext returns true, as toObjectMap does.
     */
    fun nextKey(): String
}
