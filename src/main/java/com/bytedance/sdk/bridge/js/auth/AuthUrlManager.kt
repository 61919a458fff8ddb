/*
 * Holds the shared permission checker and removes per-URL entries from the auth info cache.
 */
package com.bytedance.sdk.bridge.js.auth

object AuthUrlManager {

    var authConfig: AuthPermissionChecker

    init {
        authConfig = AuthPermissionChecker()
    }

    fun removeUrlAuth(url: String) {
        AuthInfoHandler.AUTH_INFO_CACHE.remove(url)
    }
}
