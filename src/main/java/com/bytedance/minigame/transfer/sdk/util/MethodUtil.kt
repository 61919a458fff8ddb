/*
 * Looks up a method by name and parameter types on a class and then up its superclass chain,
 * making the match accessible. Boxed and primitive types count as equal through typeMap.
 * NoSuchMethodException is thrown once the chain runs out.
 */
package com.bytedance.minigame.transfer.sdk.util

import java.lang.reflect.Method

object MethodUtil {

    /**
     * Maps every primitive and wrapper class to its primitive type, so Integer and int both map to
     * int.
     */
    private val typeMap = HashMap<Class<*>, Class<*>>()

    init {
        typeMap[Boolean::class.javaPrimitiveType!!] = Boolean::class.javaPrimitiveType!!
        typeMap[Byte::class.javaPrimitiveType!!] = Byte::class.javaPrimitiveType!!
        typeMap[Char::class.javaObjectType] = Char::class.javaPrimitiveType!!
        typeMap[Short::class.javaPrimitiveType!!] = Short::class.javaPrimitiveType!!
        typeMap[Int::class.javaPrimitiveType!!] = Int::class.javaPrimitiveType!!
        typeMap[Float::class.javaPrimitiveType!!] = Float::class.javaPrimitiveType!!
        typeMap[Long::class.javaPrimitiveType!!] = Long::class.javaPrimitiveType!!
        typeMap[Double::class.javaPrimitiveType!!] = Double::class.javaPrimitiveType!!
        typeMap[Char::class.javaPrimitiveType!!] = Char::class.javaPrimitiveType!!
        typeMap[Boolean::class.javaObjectType] = Boolean::class.javaPrimitiveType!!
        typeMap[Byte::class.javaObjectType] = Byte::class.javaPrimitiveType!!
        typeMap[Short::class.javaObjectType] = Short::class.javaPrimitiveType!!
        typeMap[Int::class.javaObjectType] = Int::class.javaPrimitiveType!!
        typeMap[Float::class.javaObjectType] = Float::class.javaPrimitiveType!!
        typeMap[Long::class.javaObjectType] = Long::class.javaPrimitiveType!!
        typeMap[Double::class.javaObjectType] = Double::class.javaPrimitiveType!!
    }

    fun findMethod(clazz: Class<*>, name: String, vararg parameterTypes: Class<*>): Method {
        val methods = clazz.declaredMethods
        val method = findMatchingMethod(methods, name, parameterTypes)
        if (method != null) {
            method.isAccessible = true
            return method
        }
        // Not declared here: continue the lookup in the superclass
        return findMethod(clazz.superclass ?: throw NoSuchMethodException(), name, *parameterTypes)
    }

    private fun findMatchingMethod(methods: Array<Method>, name: String,
                                   parameterTypes: Array<out Class<*>>): Method? {
        // The first matching entry in declaredMethods order wins.
        methods.forEach { method ->
            if (method.name == name && typesMatch(method.parameterTypes, parameterTypes)) {
                return method
            }
        }
        return null
    }

    private fun typesMatch(realParameterTypes: Array<out Class<*>>?,
                           argParameterTypes: Array<out Class<*>>?): Boolean {
        if (realParameterTypes == null) {
            // A null type array is treated as empty.
            return argParameterTypes == null || argParameterTypes.isEmpty()
        } else if (argParameterTypes == null) {
            return realParameterTypes.isEmpty()
        }
        if (realParameterTypes.size != argParameterTypes.size) {
            return false
        }
        for (i in realParameterTypes.indices) {
            // A declared Object parameter accepts a String argument because it is assignable. A
            // declared int parameter with an Integer argument fails that check, but both map to
            // int, so it matches. A declared long parameter with an Integer argument maps to long
            // versus int and is rejected.
            if (!realParameterTypes[i].isAssignableFrom(argParameterTypes[i])) {
                if (!typeMap.containsKey(realParameterTypes[i]) || typeMap[realParameterTypes[i]] != typeMap[argParameterTypes[i]]) {
                    return false
                }
            }
        }
        return true
    }

    class TypedValue2<T> (val clazz: Class<out T>, val value: T)
}
