package com.bytedance.sdk.xbridge.cn.registry.core

import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import java.lang.reflect.ParameterizedType

/**
 * The param model a method class declares: the first type argument of its superclasses that is a
 * param model.
 */
object ParamModelResolver {

    @JvmStatic
    fun resolveParamModel(clazz: Class<out IDLXBridgeMethod>): Class<out XBaseParamModel>? {
        var type: Class<*>? = clazz
        while (type != null) {
            (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.forEach { arg ->
                if (arg is Class<*> && XBaseParamModel::class.java.isAssignableFrom(arg)) {
                    @Suppress("UNCHECKED_CAST")
                    return arg as Class<out XBaseParamModel>
                }
            }
            type = type.superclass
        }
        return null
    }
}
