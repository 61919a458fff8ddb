package com.bytedance.sdk.xbridge.cn.protocol

import com.bytedance.sdk.xbridge.core.DebugLogger
import com.bytedance.sdk.xbridge.core.monitor.MonitorReporter
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall

/**
 * Callback that receives the result of a BridgeCall and finishes the call.
 */
abstract class BridgeCallback<DATA> (
    val call: BridgeCall<DATA>
) {
    /**
     * Delivers the result; implemented by subclasses.
     */
    abstract fun handleResult (data: DATA)

    /**
     * Finishes the call with the given result.
     */
    fun finish(data: DATA) {
        // updateTime is stamped before handleResult, so it marks when result delivery began.
        call.updateTime = System.currentTimeMillis()
        handleResult(data)
        // collect error logs
        if (!call.isSuccess) {
            DebugLogger.log(
                "Bridge[${call.methodName}] execute failed, code: ${call.code}, " +
                    "message: ${call.message}, url: ${call.url}"
            )
        }
        // report the finished call
        MonitorReporter.reportCall(call)
        // let the interceptor observe the result
        DebugLogger.apiCallConfig.interceptor?.onResult(call, data)
    }
}
