/*
 * Declares a field annotation kept at runtime for reflection, tagging the field with an
 * IDLXBridgeMethod.Access level; PRIVATE when omitted.
 */
package com.bytedance.ies.xbridge.annotation

import com.bytedance.ies.xbridge.IDLXBridgeMethod
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FIELD)
annotation class AccessField(
  val access: IDLXBridgeMethod.Access = IDLXBridgeMethod.Access.PRIVATE
)
