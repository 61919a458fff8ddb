/*
 * Reflection helpers that find a field declared on the given class itself, not an inherited one,
 * make it accessible, and then read it, return it or write it. Lookup and access exceptions reach
 * the caller.
 */
package com.bytedance.minigame.transfer.sdk.util

import java.lang.reflect.Field

object FieldUtil {

    fun getFieldValue(clazz: Class<*>, target: Any, name: String): Any {
        val field = clazz.getDeclaredField(name)
        field.isAccessible = true
        return field.get(target)
    }

    fun getField(clazz: Class<*>, name: String): Field {
        val field = clazz.getDeclaredField(name)
        field.isAccessible = true
        return field
    }

    fun setFieldValue(clazz: Class<*>, target: Any, name: String, value: Any) {
        val field = clazz.getDeclaredField(name)
        field.isAccessible = true
        field.set(target, value)
    }

}
