/*
 * Callers check type first, then call the matching as method.
 */
package com.bytedance.ies.xbridge.model.idl

/**
 * A param of an IDL model whose type is known only at run time: its type, and its value as that
 * type (maps and arrays as plain Kotlin maps and lists).
 */
interface IDLXDynamic {
    val type: XDynamicType

    fun asString(): String
    fun asDouble(): Double
    fun asBoolean(): Boolean
    fun asLong(): Long
    fun asInt(): Int
    fun asMap(): Map<String, Any?>
    fun asArray(): List<Any?>
    fun asByteArray(): ByteArray
}

/**
 * Unlike XReadableType, it separates Long and Int from Number and adds ByteArray.
 */
enum class XDynamicType {
    Null, String, Number, Boolean, Long, Int, Map, Array, ByteArray
}
