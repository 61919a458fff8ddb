/*
 * Declares another parameterless class marker, retained at runtime so reflection can find
 * annotated classes.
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
  AnnotationTarget.CLASS
)
annotation class BridgeStruct
