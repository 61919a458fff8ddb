/*
 * Read-only views of org.json values through the bridge's map, array and value interfaces. Nested
 * objects and arrays are wrapped anew on each get, and all three views classify values with the
 * shared typeOf. The map and array getters use org.json's opt methods, so a missing or mistyped
 * entry gives a default instead of throwing. The value's as methods cast and throw on the wrong
 * type.
 */
package com.bytedance.ies.xbridge.model.impl.json

import com.bytedance.ies.xbridge.KeyIterator
import com.bytedance.ies.xbridge.XBridgeArray
import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XBridgeValue
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ies.xbridge.toObjectMap
import org.json.JSONArray
import org.json.JSONObject

/**
 * An [XBridgeMap] over a JSON object (a page's params as JSON).
 */
class JsonXBridgeMap(private val json: JSONObject) : XBridgeMap {
    /**
     * optBoolean gives false for a missing key or a non-boolean value; use hasKey or getType to
     * tell a real false apart.
     */
    override fun getBoolean(name: String): Boolean = json.optBoolean(name)
    /**
     * A non-string value is given as its text; for example, the number 5 reads as 5.
     */
    override fun getString(name: String): String = json.optString(name)
    /**
     * optInt truncates doubles, so 2.9 gives 2; a missing key gives 0.
     */
    override fun getInt(name: String): Int = json.optInt(name)
    /**
     * optDouble gives NaN for a missing or non-numeric key.
     */
    override fun getDouble(name: String): Double = json.optDouble(name)
    override fun getMap(name: String): XBridgeMap? = json.optJSONObject(name)?.let { JsonXBridgeMap(it) }
    override fun getArray(name: String): XBridgeArray? = json.optJSONArray(name)?.let { JsonXBridgeArray(it) }
    override fun hasKey(name: String): Boolean = json.has(name)
    override fun getType(name: String): XReadableType = typeOf(json.opt(name))
    /**
     * True both for a missing key and for an explicit JSON null.
     */
    override fun isNull(name: String): Boolean = json.isNull(name)
    override fun getValue(name: String): XBridgeValue = JsonXBridgeValue(json.opt(name))
    override fun toMap(): Map<String, Any> = toObjectMap()

    override fun keys(): KeyIterator {
        // The iterator runs over the wrapped object's own keys, with no copy taken.
        val iterator = json.keys()
        return object : KeyIterator {
            override fun hasNext(): Boolean = iterator.hasNext()
            override fun nextKey(): String = iterator.next()
        }
    }

    override fun toString(): String = json.toString()

    companion object {
        // A Long in int range counts as Int, so 42L is Int while 3000000000L is Number. A value of
        // any class not listed here reads as Null.
        internal fun typeOf(value: Any?): XReadableType = when (value) {
            null, JSONObject.NULL -> XReadableType.Null
            is Boolean -> XReadableType.Boolean
            is Int, is Short, is Byte -> XReadableType.Int
            // A page's number past Int (a time in ms) is read as a Number, not cut to an Int.
            is Long -> if (value in Int.MIN_VALUE..Int.MAX_VALUE) XReadableType.Int else XReadableType.Number
            is Number -> XReadableType.Number
            is String -> XReadableType.String
            is JSONObject -> XReadableType.Map
            is JSONArray -> XReadableType.Array
            else -> XReadableType.Null
        }
    }
}

/**
 * An [XBridgeArray] over a JSON array.
 */
class JsonXBridgeArray(private val json: JSONArray) : XBridgeArray {
    override fun getBoolean(index: Int): Boolean = json.optBoolean(index)
    override fun getString(index: Int): String = json.optString(index)
    override fun getDouble(index: Int): Double = json.optDouble(index)
    override fun getInt(index: Int): Int = json.optInt(index)
    override fun getArray(index: Int): XBridgeArray? = json.optJSONArray(index)?.let { JsonXBridgeArray(it) }
    override fun getMap(index: Int): XBridgeMap? = json.optJSONObject(index)?.let { JsonXBridgeMap(it) }
    override fun isNull(index: Int): Boolean = json.isNull(index)
    override fun size(): Int = json.length()
    /**
     * mapNotNull drops nulls, so [1, null, 2] gives [1, 2] and later indexes shift. Nested objects
     * and arrays become maps and lists.
     */
    override fun toList(): List<Any> = (0 until size()).mapNotNull { JsonXBridgeValue(json.opt(it)).toAny() }
    override fun getType(index: Int): XReadableType = JsonXBridgeMap.typeOf(json.opt(index))
    override fun getValue(index: Int): XBridgeValue = JsonXBridgeValue(json.opt(index))
}

/**
 * One JSON value as an [XBridgeValue].
 */
class JsonXBridgeValue(private val value: Any?) : XBridgeValue {
    override val type: XReadableType = JsonXBridgeMap.typeOf(value)
    /**
     * A non-string value is stringified, and a JSON null gives the text null.
     */
    override fun asString(): String = value as? String ?: value.toString()
    /**
     * Throws ClassCastException unless the value is a Number, so check type first.
     */
    override fun asInt(): Int = (value as Number).toInt()
    override fun asDouble(): Double = (value as Number).toDouble()
    override fun asBoolean(): Boolean = value as Boolean
    override fun asMap(): XBridgeMap = JsonXBridgeMap(value as JSONObject)
    override fun asArray(): XBridgeArray = JsonXBridgeArray(value as JSONArray)
    /**
     * Follows typeOf, so values of unknown classes also report null.
     */
    override fun isNull(): Boolean = type == XReadableType.Null
    override fun recycle() {
    }

    /**
     * Converts nested containers recursively through toMap and toList and gives other values as
     * stored.
     */
    internal fun toAny(): Any? = when (type) {
        XReadableType.Map -> asMap().toMap()
        XReadableType.Array -> asArray().toList()
        XReadableType.Null -> null
        else -> value
    }
}
