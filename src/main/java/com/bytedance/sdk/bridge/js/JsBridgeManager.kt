/*
 * Acts as the single entry point for wiring a JavaScript bridge into web views: module
 * registration, binding and release are forwarded to JsBridgeLifecycleManager, while interface
 * injection, URL messages and requests are forwarded to JsBridgeDelegate. Three optional hooks
 * (message listener, spec provider, spec adapter) are kept as mutable state in this object and
 * replaced by their setters. Delegation methods that take a raw WebView first turn it into a
 * BridgeWebInterface through JsBridgeDelegate.wrapWebView. Every delegate call is guarded: a
 * thrown Exception is printed, its stack trace is reported through bridgeService when that service
 * exists, and Boolean variants then return false.
 */
package com.bytedance.sdk.bridge.js

import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.sdk.bridge.a.Visibility
import com.bytedance.sdk.bridge.api.BridgeService
import com.bytedance.sdk.bridge.Checker
import com.bytedance.sdk.bridge.js.handler.BridgeRequest
import com.bytedance.sdk.bridge.js.handler.JsBridgeDelegate
import com.bytedance.sdk.bridge.js.host.BridgeWebInterface
import com.bytedance.sdk.bridge.js.spec.JsBridgeHandler
import com.bytedance.sdk.bridge.js.spec.JsCallContext
import com.bytedance.sdk.bridge.js.spec.JsDispatchFilter
import com.volcengine.zeus.transform.ZeusTransformUtils

object JsBridgeManager {
    const val TAG = "JsBridgeManager"

    /**
     * Holds the value last given to setMessageListener after wrapping; stays null until a setter
     * call supplies one, and passing null clears it.
     */
    private var messageListener: Checker<String>? = null

    /**
     * Same rule as messageListener: holds whatever setSpecProvider last stored, after wrapping,
     * and is null until set.
     */
    private var specProvider: JsDispatchFilter? = null

    /**
     * Same rule as the fields above, filled only by setSpecAdapter.
     */
    private var specAdapter: JsBridgeHandler? = null


    /**
     * Looked up once, when this object is first initialised, and never refreshed. It is nullable,
     * so every error report below uses a safe call and is silently skipped when no BridgeService
     * is registered.
     */
    private val bridgeService: BridgeService? = ZeusTransformUtils.preCheckCast(ServiceManager.getService(BridgeService::class.java), BridgeService::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeService?


    fun setMessageListener(messageListener: Checker<String>?) {

        // The stored value is the result of wrapperContextForParams with the plugin package name,
        // so getMessageListener returns that result rather than the raw argument; the two setters
        // below follow the same pattern.
        this.messageListener = ZeusTransformUtils.wrapperContextForParams(messageListener, Checker::class.java, "com.bytedance.minigame.transfer.plugin") as Checker<String>?
    }

    fun getMessageListener(): Checker<String>? {
        return messageListener
    }

    fun setSpecProvider(specProvider: JsDispatchFilter?) {

        this.specProvider = ZeusTransformUtils.wrapperContextForParams(specProvider, JsDispatchFilter::class.java, "com.bytedance.minigame.transfer.plugin") as JsDispatchFilter?
    }

    fun getSpecProvider(): JsDispatchFilter? {
        return specProvider
    }


    fun setSpecAdapter(specAdapter: JsBridgeHandler?) {

        this.specAdapter = ZeusTransformUtils.wrapperContextForParams(specAdapter, JsBridgeHandler::class.java, "com.bytedance.minigame.transfer.plugin") as JsBridgeHandler?
    }

    fun getSpecAdapter(): JsBridgeHandler? {
        return specAdapter
    }

    /**
     * 注册Module到Lifecycle
     */
    fun registerModule(bridgeModule: Any, lifecycle: Lifecycle) {
        // Passes null as the third argument; registerModuleDefault instead uses the
        // single-argument overload, leaving lifecycle choice to JsBridgeLifecycleManager.
        JsBridgeLifecycleManager.registerModule(bridgeModule, lifecycle, null)
    }

    /**
     * 使用默认Lifecycle注册
     */
    fun registerModuleDefault(bridgeModule: Any) {
        JsBridgeLifecycleManager.registerModule(bridgeModule)
    }


    /**
     * 注册Module到WebView
     */
    fun attachModule(bridgeModule: Any, webView: WebView) {
        // A plain WebView is passed through as is; only the BridgeWebInterface overload below
        // wraps its argument first.
        JsBridgeLifecycleManager.bindWebView(bridgeModule, webView)
    }

    /**
     * 注册Module到WebView
     */
    fun attachModule(bridgeModule: Any, webView: BridgeWebInterface) {

        // The interface is wrapped before binding, so the lifecycle manager sees the wrapped
        // instance; detachModule and releaseWebView wrap the same way, which keeps bind and unbind
        // calls using the same kind of value.
        val transformedArgs = ZeusTransformUtils.wrapperContextForParams(webView, BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface
        JsBridgeLifecycleManager.bindWebView(bridgeModule, transformedArgs)
    }


    /**
     * 移除Module和WebView的绑定关系
     */
    fun detachModule(bridgeModule: Any, webView: WebView) {
        JsBridgeLifecycleManager.unbindWebView(bridgeModule, webView)
    }

    @Deprecated(message = "Naming is not standardized, please refer to repalceWith.", replaceWith = ReplaceWith("unregisterJsBridgeWithWebView(webView: IWebView)"))
    fun detachModule(bridgeModule: Any, webView: BridgeWebInterface) {
        // Behaves like the WebView overload of detachModule except that the interface is wrapped
        // first.
        val transformedArgs = ZeusTransformUtils.wrapperContextForParams(webView, BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface
        JsBridgeLifecycleManager.unbindWebView(bridgeModule, transformedArgs)
    }

    /**
     * 释放与webInterface相关的注册
     */
    fun releaseWebView(webView: BridgeWebInterface) {
        val transformedArgs = ZeusTransformUtils.wrapperContextForParams(webView, BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface
        // Unlike detachModule, this takes no module and hands only the wrapped interface to the
        // lifecycle manager.
        JsBridgeLifecycleManager.releaseWebView(transformedArgs)
    }


    fun unregisterModule(bridgeModule: Any, webView: WebView) {
        // Not wrapped in try/catch, so any exception from the lifecycle manager reaches the
        // caller.
        JsBridgeLifecycleManager.unregisterModule(bridgeModule, webView)
    }



    @JvmOverloads
    fun delegateJavaScriptInterface(webView: BridgeWebInterface, releaseLifecycle: Lifecycle? = null) {
        // Wrapping happens outside the try block, so a failure here propagates instead of being
        // reported.
        val transformedArgs = ZeusTransformUtils.wrapperContextForParams(webView, BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface
        try {
            JsBridgeDelegate.delegateJavaScriptInterface(transformedArgs, releaseLifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            // The Throwable is cast-checked before Log.getStackTraceString; the report text is the
            // method name followed by the full stack trace.
            val stackInfo: String = Log.getStackTraceString(ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable);
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateJavaScriptInterface = ${stackInfo}")
        }
    }

    @JvmOverloads
    fun delegateJavaScriptInterface(webView: WebView, releaseLifecycle: Lifecycle? = null) {
        try {
            // Both wrapWebView and the cast sit inside the try block, so a failure while adapting
            // the WebView is caught and reported like a delegate failure.
            JsBridgeDelegate.delegateJavaScriptInterface(ZeusTransformUtils.preCheckCast(JsBridgeDelegate.wrapWebView(webView), BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface, releaseLifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            val stackInfo: String = Log.getStackTraceString(ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable);
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateJavaScriptInterface = ${stackInfo}")
        }
    }

    fun addEventPrivilege(event: String, @Visibility privilege: String) {
        // Forwarded without wrapping or error handling; privilege is constrained by the
        // @Visibility annotation.
        JsBridgeLifecycleManager.addEventPrivilege(event, privilege);
    }

    @JvmOverloads
    fun delegateWebView(webView: WebView, webViewClient: WebViewClient?, releaseLifecycle: Lifecycle? = null) {
        try {
            // Any exception is reported and swallowed, so the caller gets no signal that the
            // client was not installed.
            JsBridgeDelegate.delegateWebView(webView, webViewClient, releaseLifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            val stackInfo: String = Log.getStackTraceString(ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable);
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateWebView = ${stackInfo}")
        }
    }



    @JvmOverloads
    fun delegateMessage(webView: BridgeWebInterface, url: String, releaseLifecycle: Lifecycle? = null): Boolean {
        val transformedArgs = ZeusTransformUtils.wrapperContextForParams(webView, BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface
        try {
            // Returns the delegate's answer directly; only a thrown Exception changes it.
            return JsBridgeDelegate.delegateMessage(transformedArgs, url, releaseLifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            val stackInfo: String = Log.getStackTraceString(ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable);
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateMessage = ${stackInfo}")
            // Returning false after an error makes a failed dispatch look the same to the caller
            // as a URL that was not handled.
            return false
        }
    }

    @JvmOverloads
    fun delegateMessage(webView: WebView, url: String, releaseLifecycle: Lifecycle? = null): Boolean {
        try {
            return JsBridgeDelegate.delegateMessage(ZeusTransformUtils.preCheckCast(JsBridgeDelegate.wrapWebView(webView), BridgeWebInterface::class.java, "com.bytedance.minigame.transfer.plugin") as BridgeWebInterface, url, releaseLifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            val stackInfo: String = Log.getStackTraceString(ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable);
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateMessage = ${stackInfo}")
            return false
        }
    }


    /**
     * Has no try/catch, unlike the delegate calls around it, so exceptions from the check reach
     * the caller.
     */
    fun isBridgeUrl(url: String): Boolean {
        return JsBridgeDelegate.isBridgeUrl(url)
    }

    @JvmOverloads
    fun delegateRequest(request: BridgeRequest, bridgeContext: JsCallContext, releaseLifecycle: Lifecycle? = null): Boolean {
        try {
            // Takes an already built request and context, so no web-view wrapping is needed;
            // failures are reported and turned into false.
            return JsBridgeDelegate.delegateRequest(request, bridgeContext, releaseLifecycle)
        } catch (e: Exception) {
            e.printStackTrace()
            val stackInfo: String = Log.getStackTraceString(ZeusTransformUtils.preCheckCast(e, Throwable::class.java, "com.bytedance.minigame.transfer.plugin") as Throwable);
            bridgeService?.reportErrorInfo("JsBridgeManager", "delegateRequest = ${stackInfo}")
            return false
        }
    }

}
