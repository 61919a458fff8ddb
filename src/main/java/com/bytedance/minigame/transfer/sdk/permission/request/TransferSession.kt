/*
 * Runs one permission request as a chain of tasks on the main thread, with this session as the
 * requester that every task receives. It supplies a context and activity from the request's
 * activity or fragment, holds the request state flags, and builds the request config lazily. start
 * links PermissionHandler, then PendingFlusher, then either an init-config handler step or the
 * built-in request steps, then PermissionResultTask. It launches that chain and cancels the scope
 * when the chain ends. Uncaught coroutine errors are passed to the error and cancel callbacks.
 */
package com.bytedance.minigame.transfer.sdk.permission.request

import android.app.Activity
import android.content.Context

import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.permission.request2.PermissionRequestFactory
import com.bytedance.minigame.transfer.sdk.permission.request2.PermissionRequest as RequestConfig
import com.bytedance.minigame.transfer.sdk.permission.helper.request.PermissionRequester
import com.bytedance.minigame.transfer.sdk.permission.flow.ActivityPermissionRequester
import com.bytedance.minigame.transfer.sdk.permission.flow.PendingFlusher
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionDispatcher
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionFlow
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionHandler
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionRequestTask
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionRequestTask2
import com.bytedance.minigame.transfer.sdk.permission.flow.SpecialPermissionRequestTask
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionResultTask
import com.bytedance.minigame.transfer.sdk.permission.flow.PermissionTask
import com.bytedance.minigame.transfer.sdk.permission2.PermissionRequester as RequestRecord

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

internal class TransferSession(val request: PermissionRequest) :
    PermissionRequester, CoroutineScope {

    override var requestHandler: PendingQueues = PendingQueues()
    private var chain: PermissionTask? = null

    override val coroutineContext: CoroutineContext

    init {
        // Main.immediate runs launched code at once when already on the main thread; SupervisorJob
        // stops one child's failure from cancelling the others; ErrorHandler sends uncaught
        // exceptions to the callbacks.
        coroutineContext = Dispatchers.Main.immediate + SupervisorJob() + ErrorHandler()
    }

    /**
     * Lazy, so the factory runs only when requestBuilder is first read, and at most once per
     * session.
     */
    private val lazyProcessor = lazy {
        PermissionRequestFactory.createRequest(
            request.showRationale, request.permissionHint,
            request.settingsOpenGuideProxy
        )
    }

    /**
     * Held as a field because await runs this same dispatcher, which also sits in the built-in
     * chain as a step.
     */
    private val pipeline = PermissionDispatcher(this)

    override val context: Context
        get() {
            // Order of lookup is the request's activity, then the fragment's context, then the app
            // context from SdkContext.
            val context: Context? = request.activity
                ?: request.fragment?.context

            return context
                ?: SdkContext.appContext
        }

    /**
     * Throws when the request's activity, the fragment's activity and the top active activity are
     * all null.
     */
    override val activity: Activity get() {
        return request.activity ?: request.fragment?.activity
            ?: ActivityLifecycle.topActiveActivity
            ?: throw RuntimeException("Can not find activity")
    }

    override var currentRequest: RequestRecord? = null

    override var isRequesting: Boolean = false

    override var isFinished: Boolean = false

    override val requestBuilder: RequestConfig
        get() = lazyProcessor.value

    override val permissionManager: PermissionRequest
        get() = request

    // Runs the task chain and cancels this scope once it has completed.
    fun start() {
        // Must come before launch, since the coroutine dereferences chain with !!.
        buildChain()
        launch {
            chain!!.execute()
        }.invokeOnCompletion {
            // invokeOnCompletion fires on normal completion, failure or cancellation, so stop runs
            // whenever the chain ends.
            stop()
        }
    }

    private fun buildChain() {
        chain = PermissionHandler(this)
        chain!!.setNext(PendingFlusher(this))
            .let {
                // A permission handler from the init config replaces the built-in request steps.
                SdkContext.initConfig.permissionHandler?.run {
                    // The elvis binds looser than the calls, so the whole chain from
                    // ActivityPermissionRequester to SpecialPermissionRequestTask runs only when no
                    // init-config handler is set; PermissionResultTask is appended in both cases.
                    it.setNext(
                        PermissionRequestTask2(
                            this@TransferSession,
                            this
                        )
                    )
                } ?: it.setNext(
                    ActivityPermissionRequester(
                        this@TransferSession
                    )
                )
                    .setNext(pipeline)
                    .setNext(PermissionFlow(this@TransferSession))
                    .setNext(PermissionRequestTask(this@TransferSession))
                    .setNext(SpecialPermissionRequestTask(this@TransferSession))
            }
            .setNext(PermissionResultTask(this))
    }

    fun stop() {
        // Cancels the scope's job only while it is still active.
        if (isActive) {
            cancel()
        }
    }

    override suspend fun await() {
        // Set before the dispatcher runs, so tasks reading isRequesting during execution see true.
        isRequesting = true
        pipeline.execute()
    }


    inner class ErrorHandler : CoroutineExceptionHandler {

        override val key: CoroutineExceptionHandler.Key = CoroutineExceptionHandler

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            // Reading requestBuilder here builds the config if it was not built yet. A null
            // callback is skipped by the safe call.
            requestBuilder.errorCallback?.onError(exception)
            request.cancelCallback?.onError(exception)
        }

    }


}
