/*
 * Callback invoked with a bridge call of any result type and its bridge context.
 */
package com.bytedance.sdk.xbridge.core

import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext

/**
 * ClassName: BridgeCallListener
 */
interface BridgeCallListener {
    fun onCall(bridgeCall: BridgeCall<*>, context:BridgeContext)
}
