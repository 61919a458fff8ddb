/*
 * Result model with no keys. toMap ignores its argument and returns an empty insertion-ordered
 * map.
 */
package com.bytedance.ies.xbridge.model.results

class MapModel : ListModelBase() {

    companion object {
        @JvmStatic
        fun toMap(data: MapModel): Map<String, Any?> {
            val dataMap: Map<String, Any?> = linkedMapOf()
            return dataMap
        }
    }
}
