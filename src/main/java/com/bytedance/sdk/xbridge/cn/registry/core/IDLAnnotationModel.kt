package com.bytedance.sdk.xbridge.cn.registry.core

import java.lang.reflect.Method

/**
 * 保存所有标记的方法
 */
data class IDLAnnotationModel(val methodModel: HashMap<Method, AnnotationEntry> = HashMap(), val stringModel: HashMap<String, AnnotationEntry> = HashMap())
