package com.bytedance.sdk.xbridge.cn.registry.core.base

import com.bytedance.ies.xbridge.logging.XBridgeModels
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.ies.xbridge.model.idl.XBaseParamModel
import com.bytedance.ies.xbridge.model.idl.XBaseResultModel
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.registry.core.ParamModelResolver

/**
 * Base of the runtime's IDL methods: the params the protocol converted become the method's param
 * model (its first type argument), and its result model goes back as {code, msg, data}, code 0
 * success.
 */
abstract class AbsXBridgeMethod<P : XBaseParamModel, R : XBaseResultModel> : IDLXBridgeMethod {

    abstract fun handle(bridgeContext: BridgeContext, params: P, callback: CompletionBlock<R>)

    override fun isSupported(): Boolean = true

    @Suppress("UNCHECKED_CAST")
    override fun invoke(bridgeContext: BridgeContext, params: Map<String, Any?>, callback: IDLXBridgeMethod.ResultCallback) {
        val model = XBridgeModels.createModel(ParamModelResolver.resolveParamModel(javaClass) ?: XBaseParamModel::class.java, params) as P
        handle(bridgeContext, model, object : CompletionBlock<R> {
            override fun onSuccess(result: R, msg: String) {
                callback.onResult(mapOf(IDLXBridgeMethod.KEY_CODE to IDLXBridgeMethod.CODE_SUCCESS,
                    IDLXBridgeMethod.KEY_MSG to msg, IDLXBridgeMethod.KEY_DATA to result.convert()))
            }

            override fun onFailure(code: Int, msg: String, data: R?) {
                callback.onResult(mapOf(IDLXBridgeMethod.KEY_CODE to code, IDLXBridgeMethod.KEY_MSG to msg,
                    IDLXBridgeMethod.KEY_DATA to (data?.convert() ?: emptyMap<String, Any?>())))
            }
        })
    }
}
