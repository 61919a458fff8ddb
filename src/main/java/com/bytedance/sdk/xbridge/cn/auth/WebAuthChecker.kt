/*
 * Authenticates web bridge calls against the page URL. When the URL has no host, only PUBLIC
 * methods pass. Otherwise an auth rule looked up from the call data is resolved for the URL, and
 * that rule decides. Under the rule, a SECURE method must be on the included list and an excluded
 * name always fails. An included name passes with the second flag set to true. Any other name
 * passes only if the rule's access ordinal is at least the method's. With no rule the call fails,
 * and platforms other than web always pass.
 */
package com.bytedance.sdk.xbridge.cn.auth

import android.net.Uri
import com.bytedance.sdk.xbridge.core.PlatformType
import com.bytedance.sdk.xbridge.core.DebugLogger
import com.bytedance.sdk.xbridge.cn.auth.rule.AuthRuleRegistry
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthResult
import com.bytedance.sdk.xbridge.cn.protocol.auth.Authenticator
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.volcengine.zeus.transform.ZeusTransformUtils

class WebAuthChecker : Authenticator {

    override fun authenticate(bridgeCall: BridgeCall<*>, method: IDLXBridgeMethod): AuthResult {
        val wrapperContextForParams = ZeusTransformUtils.wrapperContextForParams(
            method,
            IDLXBridgeMethod::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as IDLXBridgeMethod
        when (bridgeCall.platformType) {
            PlatformType.WEB -> {
                val host = Uri.parse(bridgeCall.url).host
                val url = bridgeCall.url
                val data = bridgeCall.data
                val bridgeName = bridgeCall.methodName
                // Uri.parse gives a null host for a URL with no authority part, such as a relative
                // path.
                if (host == null) {
                    val isPublic = wrapperContextForParams.access == IDLXBridgeMethod.Access.PUBLIC
                    DebugLogger.log("JSB Authenticate: Empty host")
                    return AuthResult(isPublic, false)
                }

                val authRule = AuthRuleRegistry.findAuthRule(data)
                if (authRule != null) {
                    val authRuleResult = authRule.resolve(url)
                    when {
                        wrapperContextForParams.access == IDLXBridgeMethod.Access.SECURE && !authRuleResult.includedMethods
                            .contains(bridgeName) -> return AuthResult(false, false)

                        // A name on both lists is rejected, because this branch is tested before
                        // the included branch.
                        authRuleResult.excludedMethods.contains(bridgeName) -> return AuthResult(false, false)

                        authRuleResult.includedMethods.contains(bridgeName) -> return AuthResult(true, true)
                        // the rule's access level must be at least the method's
                        authRuleResult.access
                            .ordinal >= wrapperContextForParams.access.ordinal -> return AuthResult(
                            true,
                            false
                        )

                        else -> return AuthResult(false, false)
                    }
                }
                // No rule was found for the call data, so the web call is rejected whatever the
                // method's access.
                return AuthResult(false, false)
            }
            else -> return AuthResult(true, false)
        }
    }
}
