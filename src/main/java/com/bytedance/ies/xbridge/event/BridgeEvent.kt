/*
 * Value object for EventCenter events, ordered by timestamp so events can sit in sorted
 * collections.
 */
package com.bytedance.ies.xbridge.event

import com.bytedance.ies.xbridge.XBridgeMap

/**
 * One event for [EventCenter]: its name, when it was sent, its params (an [XBridgeMap] or a plain
 * map), whether the host hears it too, and the container it is meant for (null: every one).
 */
class BridgeEvent @JvmOverloads constructor(
    val eventName: String?,
    val timestamp: Long,
    var params: XBridgeMap? = null
) : Comparable<BridgeEvent> {
    /**
     * mapParams, containerId and broadcast change only through their setters after construction.
     */
    var mapParams: Map<String, Any>? = null
        private set
    var containerId: String? = null
        private set
    private var broadcast = false
    val isBroadcast: Boolean
        get() = broadcast

    fun setData(data: Map<String, Any>?) {
        mapParams = data
    }

    fun setBridgeId(bridgeId: String?) {
        containerId = bridgeId
    }

    fun setBroadcast(broadcast: Boolean) {
        this.broadcast = broadcast
    }

    /**
     * Equal timestamps fall back to identity hash codes, so two distinct events sent at the same
     * time rarely compare as equal and a sorted set keeps both.
     */
    override fun compareTo(other: BridgeEvent): Int =
        compareValuesBy(this, other, { it.timestamp }, { System.identityHashCode(it) })
}
