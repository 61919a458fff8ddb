/*
 * Asynchronous call that callers can also cancel.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

interface Call<T> : AsyncCall<T> {

    fun cancel()
}
