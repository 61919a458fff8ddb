/*
 * Helpers that create XBaseModel instances through XBridgeModels and begin assignment through
 * XModelAssigner.
 */
package com.bytedance.ies.xbridge.logging

import com.bytedance.ies.xbridge.model.idl.XBaseModel
import kotlin.reflect.KClass

/**
 * 根据 CLASS 创建 XModel
 */
fun <T : XBaseModel> createXModelFromClass(clazz: Class<T>): T {
    return XBridgeModels.createModel(clazz)
}

fun <T : XBaseModel> createXModel(clazz: KClass<T>): T {
    // Converts the KClass to a Java class so both helpers share createModel.
    return XBridgeModels.createModel(clazz.java)
}

fun Any.assignX() = XModelAssigner.create(this)
