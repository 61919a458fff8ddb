/*
 * Extends the lifecycle contract with closing this one container or all.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.lifecycle

interface ClosableWebView : WebViewLifecycle {
    fun close()
    fun closeAll()
}
