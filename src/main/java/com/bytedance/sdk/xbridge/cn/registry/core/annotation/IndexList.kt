/*
 * Declares a runtime property or accessor annotation holding a required index array.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER)
@Retention(AnnotationRetention.RUNTIME)
annotation class IndexList(
    // List indexes
    val indexes: IntArray
)
