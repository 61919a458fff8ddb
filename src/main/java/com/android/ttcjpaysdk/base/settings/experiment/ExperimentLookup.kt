/*
 * A runtime-retained annotation, so reflection can read it. It tags a method, a Kotlin property
 * getter or a Java field with a lookup name and optional aliases.
 */
package com.android.ttcjpaysdk.base.settings.experiment

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.RUNTIME)
@Target(
    AnnotationTarget.FUNCTION,          // Java: 方法
    AnnotationTarget.PROPERTY_GETTER,   // Kotlin: 只注解属性getter
    AnnotationTarget.FIELD              // Java: 字段
)
annotation class ExperimentLookup(
    val value: String,
    val aliases: Array<String> = []
)
