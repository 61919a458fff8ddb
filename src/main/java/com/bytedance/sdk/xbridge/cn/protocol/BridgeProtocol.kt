package com.bytedance.sdk.xbridge.cn.protocol

import android.content.Context
import com.bytedance.sdk.xbridge.core.DebugLogger
import com.bytedance.sdk.xbridge.cn.host.BridgeHost
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthPriority
import com.bytedance.sdk.xbridge.cn.protocol.auth.Authenticator
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthenticatorChain
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall
import com.bytedance.sdk.xbridge.cn.registry.core.AbstractBridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod
import com.bytedance.sdk.xbridge.cn.executor.TaskDispatcher

/**
 * BridgeProtocol classes contain the top-level calling logic for each JSB protocol.
 */
abstract class BridgeProtocol<DATATYPE> (val context: Context, val containerId: String) : BridgeHost {
    val authenticatorManager = AuthenticatorChain()

    /**
     * methodFinders[0] is the built-in finder; finders added later are consulted in order.
     */
    private val methodFinders = mutableListOf<MethodFinder>(DefaultMethodFinder())

    /**
     * Set only by attachBridgeContext; handleCall and registerService throw if called before it,
     * while release checks initialization first.
     */
    private lateinit var bridgeContext: AbstractBridgeContext

    /**
     * Builds the protocol-specific response data and invokes the methods.
     */
    abstract fun getResponseFactory(): ResponseFactory<DATATYPE>

    /**
     * Dispatches a parsed call to its method: sync methods run on the calling thread,
     * others are posted to the TaskDispatcher.
     */
    fun handleCall(call: BridgeCall<DATATYPE>, callback: BridgeCallback<DATATYPE>) {
        // Give the interceptor a chance to handle the call
        val isIntercept: Boolean? = DebugLogger.apiCallConfig.interceptor?.run {
            shouldIntercept(call, bridgeContext, callback)
        }
        // Intercepted calls are not processed further.
        if (isIntercept == true) return

        // A missing method yields -2 before any authorization check, since the authenticators are
        // given the resolved method.
        val method = findMethod(call.methodName)
        val params = call.params
        if (method == null) {
            callback.finish(
                getResponseFactory().wrapResponse(
                    -2,
                    "The JSBridge method is not found, please register"
                )
            )
            return
        }
        if (!authenticatorManager.isAuthorized(call, method)) {
            callback.finish(
                getResponseFactory().wrapResponse(
                    -1,
                    "The URL is not authorized to call this JSBridge method"
                )
            )
            return
        }
        val isSyncMethod = method.isSync

        // Records finishTime right before invoking, then notifies the observer once the response
        // factory's call returns, on whichever thread runs it.
        fun httpCall() {
            call.finishTime = System.currentTimeMillis()
            getResponseFactory().call(call, params, method, bridgeContext, callback)
            DebugLogger.apiCallConfig.listener?.onCall(call, bridgeContext)
        }

        // Sync methods run on the calling thread, others are posted to the dispatcher.
        if (isSyncMethod) {
            httpCall()
        } else {
            // On this path handleCall returns before the method runs.
            TaskDispatcher.execute {
                httpCall()
            }
        }
    }

    fun addAuthenticator(authenticator: Authenticator, priority: AuthPriority = AuthPriority.LOW) {
        authenticatorManager.addAuthenticator(authenticator, priority)
    }

    fun attachBridgeContext(bridgeContext: AbstractBridgeContext) {
        this.bridgeContext = bridgeContext
        // Exposes this protocol as the BridgeHost service so methods can reach findMethod through
        // the context.
        this.bridgeContext.registerService(BridgeHost::class.java, this)
    }

    fun <T> registerService(clazz: Class<T>, instance: T) {
        bridgeContext.registerService(clazz, instance)
    }

    fun addMethodFinder(methodFinder: MethodFinder) {
        methodFinders.add(methodFinder)
    }

    override fun findMethod(methodName: String): IDLXBridgeMethod? {
        // Global registrations take precedence over every finder; among finders the first non-null
        // result wins, so the built-in finder is consulted first.
        GlobalMethodCache.getMethod(methodName)?.let {
            // Registered globally
            return it
        }
        methodFinders.forEach {
            it.findMethod(methodName)?.let {
                return it
            }
        }
        DebugLogger.log("method $methodName not found")
        return null
    }

    fun release() {
        methodFinders.forEach {
            it.release()
        }
        if (::bridgeContext.isInitialized) {
            bridgeContext.release()
        }
        // Subclass cleanup runs last, after the finders and the context are released.
        onRelease()
    }

    abstract fun onRelease()
}
