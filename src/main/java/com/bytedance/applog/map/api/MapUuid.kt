/*
 * Identifies one mapping probe by a uuid string and the signal that triggered it, plus a mutable
 * flag.
 */
package com.bytedance.applog.map.api

/**
 * JvmName renames the enum getter to signal, so it does not clash on the JVM with getSource, which
 * returns a String.
 */
data class MapUuid(val uuid: String, @get:JvmName("signal") var source: MapSignalSource) {

    /**
     * 标记位
     */
    var flagged: Boolean = false

    fun getSource(): String = source.source

    override fun toString(): String {
        return "MapUuid[$uuid:$flagged:$source]"
    }

    /**
     * Leaves out flagged, so two ids that differ only in their flag are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if(other !is MapUuid) return false
        return uuid == other.uuid && source == other.source
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }


}
