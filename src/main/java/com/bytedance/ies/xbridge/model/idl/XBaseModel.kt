/*
 * Sets the contract for models that serialise to both a JSONObject and a key-value map.
 * EmptyBaseModel returns a new empty JSONObject and an empty map.
 */
package com.bytedance.ies.xbridge.model.idl

import org.json.JSONObject

interface XBaseModel {
    fun toJSON(): JSONObject

    fun convert(): Map<String, Any?>


    class EmptyBaseModel : XBaseModel {
        override fun toJSON(): JSONObject {
            return JSONObject()
        }
        override fun convert(): Map<String, Any?> {
            return mapOf()
        }
    }
}
