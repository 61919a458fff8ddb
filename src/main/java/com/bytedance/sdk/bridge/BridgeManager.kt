/*
 * Singleton state read by BridgeLogger.
 */
package com.bytedance.sdk.bridge

/** Holds the bridge's config; until the app sets one, an empty config (every switch off). */
object BridgeManager {
    /**
     * Replaced as a whole; readers see the new one on their next call.
     */
    var bridgeConfig: BridgeConfig = BridgeConfig.Builder().build()
}
