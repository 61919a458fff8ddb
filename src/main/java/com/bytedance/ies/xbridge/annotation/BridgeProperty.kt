package com.bytedance.ies.xbridge.annotation

import com.bytedance.ies.xbridge.model.idl.XBaseModel
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

@Retention(
  AnnotationRetention.RUNTIME
)
@Target(
  AnnotationTarget.FUNCTION,
  AnnotationTarget.PROPERTY_GETTER,
  AnnotationTarget.PROPERTY_SETTER
)
annotation class BridgeProperty(
  /**
   * Whether it is compulsory.
   */
  val required: Boolean = false,
  /**
   * Whether null is allowed.
   */
  val nullable: Boolean = true,
  /**
   * Whether not to be taken into account.
   */
  val ignored: Boolean = false,
  /**
   * Property description.
   */
  val description: String = "",
  /**
   * Base model type.
   */
  val modelType: KClass<out XBaseModel> = XBaseModel.EmptyBaseModel::class,
  /**
   * Base type.
   */
  val valueType: KClass<*> = Any::class,
  /**
   * Default value.
   */
  val paramDefault: ParamDefault = ParamDefault()
)
