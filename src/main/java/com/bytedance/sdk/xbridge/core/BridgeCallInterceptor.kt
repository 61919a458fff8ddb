package com.bytedance.sdk.xbridge.core

import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.protocol.BridgeCallback
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

/**
 * ClassName: BridgeCallInterceptor
 */
abstract class BridgeCallInterceptor {

    /**
     * 判断当前桥是否拦截后续流程
     */
    open fun shouldIntercept(call: BridgeCall<*>, context: BridgeContext,callback: BridgeCallback<*>) :Boolean{
        // Defaults to false, so a call proceeds unless a subclass overrides this and returns true.
        return false
    }

    /**
     * you can do something when returning an async method
     */
    open fun onResult(call: BridgeCall<*>, result:Any?) {
    }
}
