/*
 * Contract through which the host supplies its language string.
 */
package com.bytedance.minigame.transfer.sdk.base.api.host

/**
 * Information about the host app, looked up through ServiceLocator when a host registers it.
 */
interface HostAppService {
    val language: String
}
