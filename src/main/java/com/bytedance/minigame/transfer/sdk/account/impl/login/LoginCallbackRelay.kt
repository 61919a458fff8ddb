/*
 * Relays each login or string result to every listener registered at that moment, posting one task
 * per listener through MainThreadHelper. Result producers are given loginDispatcher or
 * stringDispatcher. Each dispatcher method turns its listener list into lambdas and passes them to
 * notifySuccess or notifyFailure. The two listener lists are kept apart and change only through
 * the add and remove methods.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.login

import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Fans out login and string results to all registered listeners, each posted on the UI thread.
 */
object LoginCallbackRelay {
    /**
     * Copy-on-write lists let listeners be added or removed from any thread while a dispatch
     * iterates over the same list.
     */
    private val loginListeners = CopyOnWriteArrayList<ICallback<AccountInfo>>()
    private val stringListeners = CopyOnWriteArrayList<ICallback<String>>()

    val loginDispatcher: ICallback<AccountInfo> = object : ICallback<AccountInfo> {
        override fun onSuccess(result: AccountInfo) {
            // map copies the current listeners into a new list, so later adds or removes do not
            // affect this event; with no listeners, nothing is posted.
            val forwarders = loginListeners.map { listener ->
                { value: AccountInfo -> listener.onSuccess(value) }
            }
            notifySuccess(forwarders, result)
        }

        override fun onFail(code: Int, message: String) {
            val forwarders = loginListeners.map { listener ->
                { errorCode: Int, errorMessage: String -> listener.onFail(errorCode, errorMessage) }
            }
            notifyFailure(forwarders, code, message)
        }
    }

    val stringDispatcher: ICallback<String> = object : ICallback<String> {
        override fun onSuccess(result: String) {
            val forwarders = stringListeners.map { listener ->
                { value: String -> listener.onSuccess(value) }
            }
            notifySuccess(forwarders, result)
        }

        override fun onFail(code: Int, message: String) {
            val forwarders = stringListeners.map { listener ->
                { errorCode: Int, errorMessage: String -> listener.onFail(errorCode, errorMessage) }
            }
            notifyFailure(forwarders, code, message)
        }
    }

    private fun <T> notifySuccess(
        handlers: List<(T) -> Unit>,
        value: T
    ) {
        // Each handler gets its own posted task, and every task captures the same value object.
        handlers.forEach { handler ->
            MainThreadHelper.postOnUiThread {
                handler(value)
            }
        }
    }

    private fun notifyFailure(
        handlers: List<(Int, String) -> Unit>,
        code: Int,
        message: String
    ) {
        handlers.forEach { handler ->
            MainThreadHelper.postOnUiThread {
                handler(code, message)
            }
        }
    }

    fun addLoginListener(listener: ICallback<AccountInfo>) {
        // addIfAbsent skips a listener already present by equals, so a listener is notified at
        // most once per event.
        loginListeners.addIfAbsent(listener)
    }

    fun removeLoginListener(listener: ICallback<AccountInfo>) {
        // Tasks already posted for this listener still run after it is removed.
        loginListeners.remove(listener)
    }

    fun addStringListener(listener: ICallback<String>) {
        stringListeners.addIfAbsent(listener)
    }

    fun removeStringListener(listener: ICallback<String>) {
        stringListeners.remove(listener)
    }
}
