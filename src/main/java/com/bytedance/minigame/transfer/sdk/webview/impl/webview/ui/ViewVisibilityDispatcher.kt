/*
 * Sends view appear and disappear events to the page inside a WebView through the JsbBridge
 * service found by ServiceLocator. Each call looks up the bridge again. Both methods quietly do
 * nothing when no bridge is registered.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.ui

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import org.json.JSONObject

/**
 * WebView View 可见性事件分发器
 */
internal object ViewVisibilityDispatcher {

    private const val APPEARED_EVENT = "viewAppeared"
    private const val DISAPPEARED_EVENT = "viewDisappeared"

    /**
     * 分发 viewAppeared 事件到 WebView
     */
    fun dispatchViewAppeared(webView: WebView, isViewFirstAppeared: Boolean) {
        val jsbBridge = ServiceLocator.getService(JsbBridge::class.java) ?: return
        // The payload carries only the first-appearance flag, so a first showing sends
        // {"isViewFirstAppeared":true}.
        val data = JSONObject().apply {
            put("isViewFirstAppeared", isViewFirstAppeared)
        }
        jsbBridge.dispatchWebviewEvent(webView, APPEARED_EVENT, data)
    }

    /**
     * 分发 viewDisappeared 事件到 WebView
     */
    fun dispatchViewDisappeared(webView: WebView) {
        val jsbBridge = ServiceLocator.getService(JsbBridge::class.java) ?: return
        // Disappearance carries no data and sends an empty JSON object.
        jsbBridge.dispatchWebviewEvent(webView, DISAPPEARED_EVENT, JSONObject())
    }
}
