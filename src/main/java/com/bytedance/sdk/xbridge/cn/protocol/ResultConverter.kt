/*
 * Declares a converter between a protocol's data type and plain key-value maps for results and
 * parameters.
 */
package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

interface ResultConverter<Data> {
    fun toResultMap(data: Data): Map<String, Any?>
    /**
     * The return type is nullable, so converting parameters for a method class may yield no data.
     */
    fun fromParams(params: Map<String, Any>, clazz: Class<out IDLXBridgeMethod>): Data?
    fun toParamsMap(data: Data?, clazz: Class<out IDLXBridgeMethod>): Map<String, Any?>?
}
