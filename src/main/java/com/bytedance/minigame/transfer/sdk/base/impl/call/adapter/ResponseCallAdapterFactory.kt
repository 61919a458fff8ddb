/*
 * Adapts Retrofit2 calls into the SDK's AsyncCall or cancelable Call types, chosen by the service
 * method's declared return type. get() checks the raw return type, returns null for any other
 * type, and otherwise builds DataCallAdapter or ResponseCallAdapter around the type argument. Both
 * adapters wrap the raw call in EnqueueCall, which turns each outcome into an ApiResponse posted
 * through MainThreadHelper; CancelableEnqueueCall adds a cancel flag that is checked when the
 * result is dispatched. Types, calls and callbacks pass through ZeusTransformUtils with
 * CONTEXT_TAG before they are compared, cast or used.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.call.adapter

import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.CallAdapter
import com.bytedance.retrofit2.Callback
import com.bytedance.retrofit2.Retrofit2
import com.bytedance.retrofit2.Response2
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tag passed to every ZeusTransformUtils call in this file.
 */
private const val CONTEXT_TAG = "com.bytedance.minigame.transfer.plugin"

class ResponseCallAdapterFactory : CallAdapter.CallAdapterFactory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit2): CallAdapter<*, *>? {
        val adaptedType = ZeusTransformUtils.wrapperContextForParams(returnType, Type::class.java, CONTEXT_TAG) as Type
        // Returning null lets Retrofit try its other adapter factories for any other return type.
        if (getRawType(adaptedType) != AsyncCall::class.java && getRawType(adaptedType) != com.bytedance.minigame.transfer.sdk.base.api.network.response.Call::class.java) {
            return null
        }

        // A raw AsyncCall or Call with no type argument fails here with IllegalStateException
        // instead of returning null.
        check(ZeusTransformUtils.instanceOf(adaptedType, ParameterizedType::class.java)) {
            "IResponseData must have generic type (e.g., IResponseData<ResponseBody>)"
        }
        // Takes the first type argument's upper bound, e.g. AsyncCall<Foo> gives Foo, and a
        // wildcard "out Foo" also gives Foo.
        val responseType = getParameterUpperBound(0, ZeusTransformUtils.preCheckCast(adaptedType, ParameterizedType::class.java, CONTEXT_TAG) as ParameterizedType)
        // AsyncCall returns get the plain enqueue-only wrapper; the SDK Call type gets the
        // cancelable one.
        return if (getRawType(adaptedType) == AsyncCall::class.java) {
            ZeusTransformUtils.preCheckCast(DataCallAdapter(responseType), CallAdapter::class.java, CONTEXT_TAG) as CallAdapter<*, *>
        } else {
            ZeusTransformUtils.preCheckCast(ResponseCallAdapter(responseType), CallAdapter::class.java, CONTEXT_TAG) as CallAdapter<*, *>
        }
    }

    private class ResponseCallAdapter(responseType: Type) : CallAdapter<Any, com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<Any>> {
        private val responseType = ZeusTransformUtils.wrapperContextForParams(responseType, Type::class.java, CONTEXT_TAG) as Type
        /**
         * Retrofit converts the response body to this type, the unwrapped type argument found in
         * get().
         */
        override fun responseType(): Type = responseType
        override fun adapt(call: Call<Any>): com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<Any> {
            val call = ZeusTransformUtils.wrapperContextForParams(call, Call::class.java, CONTEXT_TAG) as Call<Any>
            return ZeusTransformUtils.preCheckCast(CancelableEnqueueCall(call), com.bytedance.minigame.transfer.sdk.base.api.network.response.Call::class.java, CONTEXT_TAG) as com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<Any>
        }
    }

    private class DataCallAdapter(responseType: Type) : CallAdapter<Any, AsyncCall<Any>> {
        private val responseType = ZeusTransformUtils.wrapperContextForParams(responseType, Type::class.java, CONTEXT_TAG) as Type
        override fun responseType(): Type = responseType
        override fun adapt(call: Call<Any>): AsyncCall<Any> {
            val call = ZeusTransformUtils.wrapperContextForParams(call, Call::class.java, CONTEXT_TAG) as Call<Any>
            return ZeusTransformUtils.preCheckCast(EnqueueCall(call), AsyncCall::class.java, CONTEXT_TAG) as AsyncCall<Any>
        }
    }

    // Enqueues the underlying call at most once.
    private open class EnqueueCall(private val call: Call<Any>) : AsyncCall<Any> {
        /**
         * Shared by every enqueue on this instance; a second enqueue returns without ever calling
         * its callback.
         */
        private val executed = AtomicBoolean(false)

        override fun enqueue(callback: AsyncCall.Callback<Any>) {
            val callback = ZeusTransformUtils.wrapperContextForParams(callback, AsyncCall.Callback::class.java, CONTEXT_TAG) as AsyncCall.Callback<Any>
            // Of two concurrent first calls, only the one whose compareAndSet succeeds enqueues
            // the network call.
            if (executed.compareAndSet(false, true)) {
                call.enqueue(ForwardingCallback(callback))
            }
        }

        // Delivers success and failure alike as an ApiResponse on the UI thread.
        private class ForwardingCallback(private val callback: AsyncCall.Callback<Any>) : Callback<Any> {
            override fun onResponse(call: Call<Any>, response: Response2<Any>) {
                // The callback sees one type for both outcomes: the Response2 here, or the
                // Throwable in onFailure.
                MainThreadHelper.postOnUiThread { callback.onResponse(ApiResponse(response)) }
            }

            override fun onFailure(call: Call<Any>, t: Throwable) {
                MainThreadHelper.postOnUiThread { callback.onResponse(ApiResponse(t)) }
            }
        }
    }

    // Results arriving after cancel() are dropped.
    private class CancelableEnqueueCall(private val call: Call<Any>) : EnqueueCall(call), com.bytedance.minigame.transfer.sdk.base.api.network.response.Call<Any> {
        /**
         * Set by cancel() and read only at dispatch time, not when the request is sent.
         */
        private val canceled = AtomicBoolean(false)

        override fun enqueue(callback: AsyncCall.Callback<Any>) {
            val callback = ZeusTransformUtils.wrapperContextForParams(callback, AsyncCall.Callback::class.java, CONTEXT_TAG) as AsyncCall.Callback<Any>
            // The wrapper callback runs after the UI-thread post, so a cancel that lands between
            // network completion and that post still suppresses the result.
            super.enqueue(object : AsyncCall.Callback<Any> {
                override fun onResponse(response: ApiResponse<Any>) {
                    dispatchResult(this@CancelableEnqueueCall, callback, response)
                }
            })
        }

        override fun cancel() {
            // Only the first cancel() reaches the network call; later calls do nothing.
            if (canceled.compareAndSet(false, true)) {
                // Any exception from the underlying cancel is swallowed; the flag is already true,
                // so results are still dropped.
                runCatching {
                    if (!call.isCanceled()) {
                        call.cancel()
                    }
                }
            }
        }

        companion object {
            private fun dispatchResult(cancelableCall: CancelableEnqueueCall, callback: AsyncCall.Callback<Any>, response: ApiResponse<Any>) {
                // A canceled call gets no callback at all, neither for success nor for failure.
                if (!cancelableCall.canceled.get()) {
                    callback.onResponse(response)
                }
            }
        }
    }

    companion object {
        /**
         * Returns a new, stateless factory on each call.
         */
        fun create(): ResponseCallAdapterFactory {
            return ResponseCallAdapterFactory()
        }
    }
}
