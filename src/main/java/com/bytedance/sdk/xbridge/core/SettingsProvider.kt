/*
 * Takes a BridgeSettings and returns the settings the bridge should use.
 */
package com.bytedance.sdk.xbridge.core

/**
 * ClassName: SettingsProvider
 */
interface SettingsProvider {

    fun configure(raw: BridgeSettings):BridgeSettings
}
