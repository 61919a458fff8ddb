/*
 * Global switch and listener list read by BridgeEventDispatcher; the list starts empty.
 */
package com.bytedance.sdk.bridge.js.webview

object BridgeListenerRegistry {
    var enabled: Boolean = false

    var listeners: List<KeepDialogConfig> = mutableListOf()
}
