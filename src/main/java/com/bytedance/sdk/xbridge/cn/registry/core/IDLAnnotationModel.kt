package com.bytedance.sdk.xbridge.cn.registry.core

import com.bytedance.ies.xbridge.IDLParamField
import java.lang.reflect.Method

/**
 * 保存所有标记的方法
 */
data class IDLAnnotationModel(val methodModel: HashMap<Method, IDLParamField> = HashMap(), val stringModel: HashMap<String, IDLParamField> = HashMap())
