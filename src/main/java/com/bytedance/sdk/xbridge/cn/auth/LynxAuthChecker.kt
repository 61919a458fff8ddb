/*
 * Authenticates bridge calls from the Lynx platform by giving the method's name, its access value
 * and the call data to the supplied AuthVerifier. Calls from any other platform pass without a
 * check. The method is first passed through ZeusTransformUtils.wrapperContextForParams and cast
 * back before its name and access are read.
 */
package com.bytedance.sdk.xbridge.cn.auth

import com.bytedance.sdk.xbridge.core.PlatformType
import com.bytedance.sdk.xbridge.cn.auth.bean.BridgeInfo
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthResult
import com.bytedance.sdk.xbridge.cn.protocol.auth.Authenticator
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.volcengine.zeus.transform.ZeusTransformUtils

class LynxAuthChecker(val authVerifier: AuthVerifier) : Authenticator {

    override fun authenticate(bridgeCall: BridgeCall<*>, method: IDLXBridgeMethod): AuthResult {
        val wrapperContextForParams = ZeusTransformUtils.wrapperContextForParams(
            method,
            IDLXBridgeMethod::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as IDLXBridgeMethod
        return if (bridgeCall.platformType == PlatformType.LYNX) {
            val verifyRes =
                authVerifier.verify(
                    BridgeInfo(wrapperContextForParams.name, wrapperContextForParams.access.value),
                    bridgeCall.data
                )
            // The verifier's boolean becomes the result, and the second flag stays false.
            AuthResult(verifyRes, false)
        } else {
            // Non-Lynx platforms are not checked here, so they always pass.
            AuthResult(true, false)
        }
    }
}
