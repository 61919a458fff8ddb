package com.bytedance.minigame.transfer.sdk.auth.api

import android.os.Bundle

/**
 * What an authorization asks for: the platform, the app's client key, the scopes requested and
 * those that the grant must hold; extras travel with the request.
 */
data class PlatformInfo(
        val platform: AuthPlatform,
        val clientKey: String,
        val scopes: Set<String>,
        val necessaryScope: Set<String>,
        val extras: Bundle? = null
)
