/*
 * Declares a parameterless field annotation that is retained at runtime.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldMarker
