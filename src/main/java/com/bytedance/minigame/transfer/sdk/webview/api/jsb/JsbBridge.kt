/*
 * Declares the contract for a JavaScript bridge between WebView pages and native code. Message
 * handlers, type handlers and event listeners can be attached to a single WebView or globally. A
 * named bridge is injected into or removed from a WebView, and native code can push events and
 * global properties back to the page. Every add method for handlers has a matching remove method,
 * both per WebView and global. Since it extends LifecycleListener, an implementation also receives
 * lifecycle callbacks.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.listener.JsbEventListener
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.listener.JsbWebEventListener
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler.JsbMessageHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import org.json.JSONObject

interface JsbBridge : LifecycleListener {

    companion object {
        const val MODE_NONE = 0
        const val MODE_SYNC = 1
        const val MODE_ASYNC = 2
    }

    fun addMessageHandler(webView: WebView, handler: JsbMessageHandler)

    fun addTypeHandler(webView: WebView, handler: JsbTypes)

    /**
     * runThread defaults to JsbThread.MAIN_THREAD here and in the other three register methods. A
     * listener that must run elsewhere has to pass a different JsbThread explicitly.
     */
    fun registerJsbEventListenerWebview(webView: WebView, type: String, runThread: JsbThread = JsbThread.MAIN_THREAD, listener: JsbEventListener)

    fun registerJsbWebview(webView: WebView, type: String, runThread: JsbThread = JsbThread.MAIN_THREAD, listener: JsbWebEventListener)

    fun addGlobalMessageHandler(handler: JsbMessageHandler)

    fun addGlobalTypeHandler(handler: JsbTypes)

    fun registerJsbEventListenerGlobal(type: String, runThread: JsbThread = JsbThread.MAIN_THREAD, listener: JsbEventListener)

    fun registerJsbGlobal(type: String, runThread: JsbThread = JsbThread.MAIN_THREAD, listener: JsbWebEventListener)

    fun removeMessageHandler(webView: WebView, handler: JsbMessageHandler)

    fun removeTypeHandler(webView: WebView, handler: JsbTypes)

    fun removeGlobalMessageHandler(handler: JsbMessageHandler)

    fun removeGlobalTypeHandler(handler: JsbTypes)

    fun injectBridge(webView: WebView, bridgeName: String)

    fun removeBridge(webView: WebView, bridgeName: String)

    fun releaseWebView(webView: WebView)

    fun unregisterBridge(bridgeName: String)

    fun unregisterBridgeEvent(message: String)

    fun dispatchWebviewEvent(webView: WebView, event: String, message: JSONObject)

    fun registerGlobalPropsAbility(webView: WebView, ability: JSONObject, argCount: Int = 0, isProperty: Boolean = true, isFunction: Boolean = false)

    fun updateGlobalProps(webView: WebView, props: JSONObject, isObfuscate: Boolean = false, isProperty: Boolean = true, argCount: Int = 0)
}
