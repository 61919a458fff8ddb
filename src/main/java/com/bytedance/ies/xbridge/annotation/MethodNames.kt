/*
 * Declares a runtime annotation for properties and their accessors listing names; names has no
 * default, so each use must supply one.
 */
package com.bytedance.ies.xbridge.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(
  AnnotationRetention.RUNTIME
)
@Target(
  AnnotationTarget.PROPERTY,
  AnnotationTarget.PROPERTY_GETTER,
  AnnotationTarget.PROPERTY_SETTER
)
annotation class MethodNames(
  val names: Array<String>
)
