/*
 * Implements JsbBridge by forwarding each call to shared singleton modules, so an instance keeps
 * no state of its own. Handlers for JavaScript-to-native traffic go to JsCallNativeManager, which
 * has two registries: callHandlers for methods and eventHandlers for events. Each registry has a
 * global form keyed by name and a per-WebView form keyed by WebView and name. Native-to-JavaScript
 * events leave through NativeCallJsManager, global props go to GlobalPropsModule, and message
 * handlers go to JsbHandlerRegistry. Because these modules are shared, a registration made through
 * one instance is visible through any other.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb

import android.webkit.WebView
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbThread
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.listener.JsbEventListener
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.listener.JsbWebEventListener
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler.JsbMessageHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb.GlobalJsbRegistrar
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.props.GlobalPropsModule
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.props.JsbHandlerRegistry
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JavascriptInterfaceModule
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeDelegate
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeDelegateAdapter
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeManager
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.nativecall.NativeCallJsManager

import org.json.JSONObject

class JsbBridgeImpl : BaseLifecycleListener(), JsbBridge {
    // Attaches the JavaScript interface to the WebView and registers the global JSB methods.
    override fun releaseWebView(webView: WebView) {
        // GlobalJsbRegistrar.registerPlugins takes no WebView, so it runs again on every call,
        // whichever view is passed.
        JavascriptInterfaceModule.injectInterface(webView)
        GlobalJsbRegistrar.registerPlugins()
    }


    override fun registerJsbGlobal(
            methodName: String,
            jsbThread: JsbThread,
            jsbFunctionCall: JsbWebEventListener
    ) {
        // ThreadedHandler pairs jsbThread with a bound reference to handleWebEvent, so the
        // registry keeps the listener object reachable until the handler is unregistered.
        JsCallNativeManager.callHandlers
            .registerHandler(methodName, JsCallNativeDelegate.ThreadedHandler(jsbThread, jsbFunctionCall::handleWebEvent))
    }

    override fun unregisterBridge(methodName: String) {
        // Undoes registerJsbGlobal, so the name must match the one used there.
        JsCallNativeManager.callHandlers.unregisterHandler(methodName)
    }

    override fun registerJsbWebview(
            webView: WebView,
            methodName: String,
            jsbThread: JsbThread,
            jsbFunctionCall: JsbWebEventListener
    ) {
        // Uses the same wrapping as registerJsbGlobal, but the handler is keyed by webView as well
        // as methodName.
        JsCallNativeManager.callHandlers
            .registerViewHandler(webView, methodName, JsCallNativeDelegate.ThreadedHandler(jsbThread, jsbFunctionCall::handleWebEvent))
    }

    override fun injectBridge(webView: WebView, methodName: String) {
        // Removes the per-WebView call handler that registerJsbWebview stored for this view and
        // name. Nothing is injected here.
        JsCallNativeManager.callHandlers
            .unregisterViewHandler(webView, methodName)

    }

    override fun registerJsbEventListenerGlobal(
            eventName: String,
            jsbThread: JsbThread,
            jsbEventListener: JsbEventListener
    ) {
        // Events are stored in eventHandlers, apart from callHandlers, so registering an event
        // does not overwrite a method of the same name.
        JsCallNativeManager.eventHandlers
            .registerHandler(eventName, JsCallNativeDelegate.ThreadedHandler(jsbThread, jsbEventListener::handleEvent))
    }

    override fun unregisterBridgeEvent(eventName: String) {
        // Counterpart of registerJsbEventListenerGlobal for the same event name.
        JsCallNativeManager.eventHandlers.unregisterHandler(eventName)
    }

    override fun registerJsbEventListenerWebview(
            webView: WebView,
            eventName: String,
            jsbThread: JsbThread,
            jsbEventListener: JsbEventListener
    ) {
        // Stored per WebView, like registerJsbWebview, but in the event registry.
        JsCallNativeManager.eventHandlers
            .registerViewHandler(webView, eventName, JsCallNativeDelegate.ThreadedHandler(jsbThread, jsbEventListener::handleEvent))
    }

    override fun removeBridge(webView: WebView, eventName: String) {
        // Undoes registerJsbEventListenerWebview for this view and event name. Call handlers are
        // left untouched.
        JsCallNativeManager.eventHandlers
                .unregisterViewHandler(webView, eventName)
    }

    override fun addGlobalTypeHandler(jsbMethod: JsbTypes) {
        // Type-based registration goes through JsCallNativeDelegateAdapter rather than the
        // name-keyed registries above.
        JsCallNativeDelegateAdapter.registerGlobal(jsbMethod)
    }

    override fun removeGlobalTypeHandler(jsbMethod: JsbTypes) {
        JsCallNativeDelegateAdapter.unregisterGlobal(jsbMethod)
    }

    override fun addTypeHandler(webView: WebView, jsbMethod: JsbTypes) {
        // Per-WebView form of addGlobalTypeHandler. Remove it with removeTypeHandler using the
        // same view and type.
        JsCallNativeDelegateAdapter.registerWebview(webView, jsbMethod)
    }

    override fun removeTypeHandler(webView: WebView, jsbMethod: JsbTypes) {
        JsCallNativeDelegateAdapter.unregisterWebview(webView, jsbMethod)
    }

    override fun dispatchWebviewEvent(webView: WebView, eventName: String, data: JSONObject) {
        // The event name and payload are wrapped by JsbResponse.createEvent and then handed to
        // NativeCallJsManager for delivery to this WebView.
        NativeCallJsManager.sendToJs(
                webView,
                JsbResponse.createEvent(eventName, data)
        )
    }

    override fun registerGlobalPropsAbility(
            webView: WebView,
            globalProps: JSONObject,
            globalPropsHashCode: Int,
            needReset: Boolean,
            injectCache: Boolean
    ) {
        // All five arguments pass through unchanged. What globalPropsHashCode, needReset and
        // injectCache do is decided inside GlobalPropsModule.
        GlobalPropsModule.registerGlobalProps(webView,
                globalProps,
                globalPropsHashCode,
                needReset,
                injectCache)
    }

    override fun updateGlobalProps(
            webView: WebView,
            globalProps: JSONObject,
            isCheckInjected: Boolean,
            needReset: Boolean,
            lastCheckVersion: Int
    ) {
        // Calls refreshGlobalProps rather than registerGlobalProps. What isCheckInjected and
        // lastCheckVersion mean is decided there.
        GlobalPropsModule.refreshGlobalProps(webView, globalProps,
                isCheckInjected, needReset, lastCheckVersion)
    }

    override fun addGlobalMessageHandler(handler: JsbMessageHandler) {
        // Removal takes the handler object itself, so callers keep the instance they added in
        // order to remove it later.
        JsbHandlerRegistry.addGlobalHandler(handler)
    }

    override fun removeGlobalMessageHandler(handler: JsbMessageHandler) {
        JsbHandlerRegistry.removeGlobalHandler(handler)
    }

    override fun addMessageHandler(webView: WebView, handler: JsbMessageHandler) {
        // Scoped to one WebView, as opposed to addGlobalMessageHandler.
        JsbHandlerRegistry.addViewHandler(webView, handler)
    }

    override fun removeMessageHandler(webView: WebView, handler: JsbMessageHandler) {
        JsbHandlerRegistry.removeViewHandler(webView, handler)
    }
}
