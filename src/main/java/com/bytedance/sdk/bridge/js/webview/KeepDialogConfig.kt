/*
 * Callback interface for WebView events whose defaults do nothing, so implementers override only
 * what they need.
 */
package com.bytedance.sdk.bridge.js.webview

import android.graphics.Bitmap
import android.webkit.WebView

/**
 * Bridge 事件监听器接口
 */
interface KeepDialogConfig {
    fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return false
    }

    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    }
}
