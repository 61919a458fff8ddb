/*
 * Declares an annotation usable only inside other annotations, holding one default per primitive
 * kind plus a DefaultType tag that defaults to NONE.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

import com.bytedance.ies.xbridge.annotation.DefaultType

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DefaultValue(
    val intValue: Int = 0,
    val longValue: Long = 0L,
    val doubleValue: Double = 0.0,
    val boolValue: Boolean = false,
    val stringValue: String = "",
    val type: DefaultType = DefaultType.NONE,
)
