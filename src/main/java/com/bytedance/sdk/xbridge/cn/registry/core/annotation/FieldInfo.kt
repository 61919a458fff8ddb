/*
 * Declares a runtime field annotation carrying include and exclude name lists plus a name.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class FieldInfo(
    val includes: Array<String> = [],
    val excludes: Array<String> = [],
    val name: String = ""
)
