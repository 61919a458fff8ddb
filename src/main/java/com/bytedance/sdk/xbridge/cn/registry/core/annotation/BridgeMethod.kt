/*
 * Declares a runtime-retained annotation for property getters and setters recording nullability,
 * whether the value is required or hidden, a description, model and value types, and defaults.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

import com.bytedance.ies.xbridge.model.idl.XBaseModel
import kotlin.reflect.KClass

@Target(AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeMethod(
    val isNullable: Boolean = false,
    val isRequired: Boolean = true,
    val isHidden: Boolean = false,
    val description: String = "",
    val modelType: KClass<out XBaseModel> = XBaseModel.EmptyBaseModel::class,
    val valueType: KClass<*> = Any::class,
    val defaults: DefaultValue = DefaultValue(),
)
