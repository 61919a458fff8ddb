/*
 * Single-method check that decides whether a bridge call may invoke the given method.
 */
package com.bytedance.sdk.xbridge.cn.protocol.auth

import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

fun interface Authenticator {
    fun authenticate(call: BridgeCall<*>, method: IDLXBridgeMethod): AuthResult
}
