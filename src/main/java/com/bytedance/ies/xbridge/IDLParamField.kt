/*
 * Holds the metadata for one parameter field as an immutable value: its key path, whether it is
 * required, its nested or primitive type, its default, and any allowed string or int values.
 */
package com.bytedance.ies.xbridge

import com.bytedance.ies.xbridge.model.idl.XBaseModel
import com.bytedance.sdk.xbridge.cn.registry.core.IDLDefaultValue
import kotlin.reflect.KClass

/**
 * Every property except returnType has a default, so returnType must always be given.
 */
data class IDLParamField(
        val required: Boolean = false,
        val keyPath: String = "",
        val nestedClassType: KClass<out XBaseModel> = XBaseModel.EmptyBaseModel::class,
        val primitiveClassType: KClass<out Any> = Any::class,
        val isEnum: Boolean = false,
        val isGetter: Boolean = true,
        val defaultValue: IDLDefaultValue = IDLDefaultValue(),
        val returnType: Class<*>,
        val stringEnum: List<String> = emptyList(),
        val intEnum: List<Int> = emptyList()
)
