/*
 * Declares a runtime field annotation holding include and exclude string lists plus a name; every
 * value defaults to empty.
 */
package com.bytedance.ies.xbridge.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class FieldInfo(
  val includes: Array<String> = [],
  val excludes: Array<String> = [],
  val name: String = ""
)
