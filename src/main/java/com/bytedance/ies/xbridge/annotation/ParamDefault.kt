/*
 * Declares a runtime annotation used only inside other annotations, such as
 * BridgeProperty.paramDefault, pairing a DefaultType, NONE when unset, with string, boolean,
 * double, int and long slots.
 */
package com.bytedance.ies.xbridge.annotation

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class ParamDefault(
  val defaultType: DefaultType = DefaultType.NONE,
  val defaultString: String = "",
  val defaultBoolean: Boolean = false,
  val doubleValue: Double = 0.0,
  val intValue: Int = 0,
  val longValue: Long = 0L
)
