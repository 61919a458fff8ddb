package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

/**
 * Converts between protocol data and the maps and parameter models methods use.
 */
interface ResultConverter<Data> {
    fun DataToResultMap(data: Data): MutableMap<String, Any>
    fun ParamsToDataModel(params: Map<String, Any>, paramsModelClazz: Class<out IDLXBridgeMethod>): Data?
    fun DataModelToParamsMap(params: Data?, methodClazz: Class<out IDLXBridgeMethod>): Map<String, Any?>
}
