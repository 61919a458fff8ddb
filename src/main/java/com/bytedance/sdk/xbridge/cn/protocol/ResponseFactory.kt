package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.exception.XBridgeException

/**
 * A protocol's answers: its form of a bridge failure, and the run of a method, its params and
 * result converted by the protocol's converter (a method without a params model takes them as a
 * plain map). The call keeps the result's code and message.
 */
abstract class ResponseFactory<DATA>(private val converter: ResultConverter<DATA>) {

    abstract fun wrapResponse(code: Int, msg: String): DATA

    fun call(
        call: BridgeCall<DATA>, params: DATA, method: IDLXBridgeMethod,
        bridgeContext: BridgeContext, callback: BridgeCallback<DATA>
    ) {
        val paramsMap = try {
            converter.toParamsMap(params, method.javaClass) ?: converter.toResultMap(params)
        } catch (e: XBridgeException) {
            call.code = IDLXBridgeMethod.CODE_INVALID_PARAM
            call.message = e.message ?: ""
            callback.finish(wrapResponse(call.code, call.message))
            return
        }
        method.invoke(bridgeContext, paramsMap, object : IDLXBridgeMethod.ResultCallback {
            override fun onResult(result: Map<String, Any?>) {
                call.code = (result[IDLXBridgeMethod.KEY_CODE] as? Number)?.toInt() ?: IDLXBridgeMethod.CODE_FAILED
                call.message = result[IDLXBridgeMethod.KEY_MSG]?.toString() ?: ""
                call.isSuccess = call.code >= IDLXBridgeMethod.CODE_SUCCESS
                @Suppress("UNCHECKED_CAST")
                val answer = converter.fromParams(result.filterValues { it != null } as Map<String, Any>, method.javaClass)
                callback.finish(answer ?: wrapResponse(call.code, call.message))
            }
        })
    }
}
