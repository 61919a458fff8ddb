/*
 * Runs registered authenticators in order to decide whether a bridge call may invoke a method.
 */
package com.bytedance.sdk.xbridge.cn.protocol.auth

import com.bytedance.sdk.xbridge.cn.auth.PermissionManager
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import java.util.LinkedList

class AuthenticatorChain {

    private val authenticators = LinkedList<Authenticator>()

    @JvmOverloads
    fun addAuthenticator(
        authenticator: Authenticator,
        priority: AuthPriority = AuthPriority.LOW
    ) {
        // HIGH puts the authenticator ahead of all earlier ones, and any other priority appends
        // it.
        when (priority) {
            AuthPriority.HIGH -> authenticators.addFirst(authenticator)
            else -> authenticators.add(authenticator)
        }
    }

    fun isAuthorized(call: BridgeCall<*>, method: IDLXBridgeMethod): Boolean {
        // With permission checks disabled, every call passes without any authenticator being
        // consulted.
        if (!PermissionManager.isEnabled) {
            return true
        }

        for (auth in authenticators) {
            val result = auth.authenticate(call, method)
            // An interrupting result decides at once, even when passed is true, and no later
            // authenticator runs; otherwise the first failure denies, and an empty chain allows.
            if (result.interrupt) {
                return result.passed
            }
            if (!result.passed) {
                return false
            }
        }
        return true
    }
}
