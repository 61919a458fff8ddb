/*
 * Two extension properties turn an IDLXDynamic into a plain Kotlin value by switching on its
 * XDynamicType and calling the matching as-accessor.
 */
package com.bytedance.ies.xbridge.model.idl

import com.bytedance.ies.xbridge.utils.toJSONArray
import com.bytedance.ies.xbridge.utils.toJSONObject
import org.json.JSONObject

/**
 * Null gives Kotlin null, and maps and arrays come back as asMap and asArray return them, without
 * conversion.
 */
val IDLXDynamic.getValue: Any?
    get() {
        val self = this
        return when (self.type) {
            XDynamicType.Null -> null
            XDynamicType.String -> self.asString()
            XDynamicType.Number -> self.asDouble()
            XDynamicType.Boolean -> self.asBoolean()
            XDynamicType.Long -> self.asLong()
            XDynamicType.Int -> self.asInt()
            XDynamicType.Map -> self.asMap()
            XDynamicType.Array -> self.asArray()
            XDynamicType.ByteArray -> self.asByteArray()
        }
    }

/**
 * Unlike getValue, Null becomes JSONObject.NULL and maps and arrays pass through toJSONObject and
 * toJSONArray, so the result fits org.json structures.
 */
val IDLXDynamic.toPrimitiveOrJSON: Any?
    get() {
        val self = this
        return when (self.type) {
            XDynamicType.Null -> JSONObject.NULL
            XDynamicType.String -> self.asString()
            XDynamicType.Number -> self.asDouble()
            XDynamicType.Boolean -> self.asBoolean()
            XDynamicType.Long -> self.asLong()
            XDynamicType.Int -> self.asInt()
            XDynamicType.Map -> self.asMap().toJSONObject()
            XDynamicType.Array -> self.asArray().toJSONArray()
            XDynamicType.ByteArray -> self.asByteArray()
        }
    }
