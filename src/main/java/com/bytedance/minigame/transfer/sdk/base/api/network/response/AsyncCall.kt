/*
 * Asynchronous call delivering one ApiResponse to the given Callback.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network.response

interface AsyncCall<T> {

    fun interface Callback<T> {

        fun onResponse(response: ApiResponse<T>)
    }

    fun enqueue(result: Callback<T>)
}
