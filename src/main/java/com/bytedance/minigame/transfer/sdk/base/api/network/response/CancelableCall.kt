/*
 * Wraps the callback given to UiThreadCall so it is dropped once cancel has run. cancel only sets
 * an atomic flag checked at delivery, so a response already delivered is unaffected.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

import java.util.concurrent.atomic.AtomicBoolean

open class CancelableCall<T> : UiThreadCall<T>(), Call<T> {

    private val canceled: AtomicBoolean = AtomicBoolean()

    override fun enqueue(result: AsyncCall.Callback<T>) {
        super.enqueue(object : AsyncCall.Callback<T> {
            override fun onResponse(response: ApiResponse<T>) {
                if (!canceled.get()) {
                    result.onResponse(response)
                }
            }
        })
    }

    override fun cancel() {
        canceled.set(true)
    }

}
