/*
 * Holds one default value: type names its kind, next to one field per kind, each zero or empty
 * unless set.
 */
package com.bytedance.sdk.xbridge.cn.registry.core

import com.bytedance.ies.xbridge.annotation.DefaultType

data class IDLDefaultValue(
    val type: DefaultType = DefaultType.NONE,
    val doubleValue: Double = 0.0,
    val stringValue: String = "",
    val intValue: Int = 0,
    val boolValue: Boolean = false,
    val longValue: Long = 0L
)
