/*
 * Adapts service methods that return Call so that asynchronous results are handed to a callback
 * executor. get checks the declared return type, which must be Call<Foo>, and builds a CallAdapter
 * whose adapt wraps each Call in ExecutorCallbackCall unless the method carries
 * SkipCallbackExecutor. ExecutorCallbackCall forwards every operation to its delegate. In enqueue
 * it posts onResponse and onFailure to the executor, while onEvent and onRawResponse run directly
 * on whichever thread the delegate calls them from. Cancellation is read from the delegate at the
 * moment of delivery.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.Request;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

final class ExecutorCallAdapterFactory extends CallAdapter.CallAdapterFactory {
    /**
     * Executor given to every ExecutorCallbackCall this factory creates, except for methods
     * annotated with SkipCallbackExecutor.
     */
    final Executor callbackExecutor;

    ExecutorCallAdapterFactory(Executor callbackExecutor) {
        super();
        // The executor is passed through ZeusTransformUtils.wrapperContextForParams before it is
        // stored, as are the other parameters and results in this file.
        this.callbackExecutor = (Executor) ZeusTransformUtils.wrapperContextForParams(callbackExecutor, Executor.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit2 retrofit) {
        final Executor executor;
        Type wrappedType = (Type) ZeusTransformUtils.wrapperContextForParams(type, Type.class, "com.bytedance.minigame.transfer.plugin");
        // Returning null declines any return type whose raw type is not Call; for example, a
        // method returning String gets no adapter from this factory.
        if (getRawType(wrappedType) != Call.class) {
            return null;
        }
        // A raw Call with no type argument skips this branch and reaches the
        // IllegalArgumentException at the end.
        if (ZeusTransformUtils.instanceOf(wrappedType, ParameterizedType.class)) {
            // Derived by RetrofitUtils2.getCallResponseType from the Call type argument, for
            // example Foo for Call<Foo>, and reported unchanged by responseType.
            final Type callResponseType = RetrofitUtils2.getCallResponseType(wrappedType);
            // A null executor here makes wrapWithExecutor return the delegate Call unwrapped, so
            // callbacks run wherever the delegate invokes them.
            if (RetrofitUtils2.containsAnnotation(annotations, SkipCallbackExecutor.class)) {
                executor = null;
            } else {
                executor = this.callbackExecutor;
            }
            final Type wrappedResponseType = (Type) ZeusTransformUtils.wrapperContextForParams(callResponseType, Type.class, "com.bytedance.minigame.transfer.plugin");
            final Executor wrappedExecutor = (Executor) ZeusTransformUtils.wrapperContextForParams(executor, Executor.class, "com.bytedance.minigame.transfer.plugin");
            // The executor and response type are captured once per service method, and each adapt
            // call builds a new wrapper around the Call it is given.
            return new CallAdapter<Object, Object>() {

                @Override // com.bytedance.retrofit2.CallAdapter
                public Type responseType() {
                    return wrappedResponseType;
                }

                @Override // com.bytedance.retrofit2.CallAdapter
                public Object adapt(final Call<Object> call) {
                    final Call<Object> instance = (Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
                    return wrapWithExecutor(instance);
                }

                public Call<Object> wrapWithExecutor(final Call<Object> call) {
                    final Call<Object> instance = (Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
                    if (wrappedExecutor != null) {
                        return new ExecutorCallbackCall(wrappedExecutor, instance);
                    }
                    return instance;
                }
            };
        }
        throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
    }

    /**
     * Decorator that leaves synchronous execution, cancellation and request access to the delegate
     * and moves only the terminal callbacks of enqueue onto callbackExecutor; its TimeoutControl
     * and extendTimeout calls are forwarded only to delegates of matching type.
     */
    public static final class ExecutorCallbackCall<T> implements Call<T>, TimeoutControl {
        final Executor callbackExecutor;
        final Call<T> delegate;

        @Override
        public Object clone() {
            return cloneCall();
        }

        ExecutorCallbackCall(Executor callbackExecutor, Call<T> delegate) {
            this.callbackExecutor = (Executor) ZeusTransformUtils.wrapperContextForParams(callbackExecutor, Executor.class, "com.bytedance.minigame.transfer.plugin");
            this.delegate = (Call) ZeusTransformUtils.wrapperContextForParams(delegate, Call.class, "com.bytedance.minigame.transfer.plugin");
        }

        @Override // com.bytedance.retrofit2.Call
        public void enqueue(@javax.annotation.Nullable final Callback<T> callback) {
            final Callback<T> wrappedCallback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.bytedance.minigame.transfer.plugin");
            // A null callback is checked here, with the message "callback == null", before
            // anything is enqueued on the delegate.
            RetrofitUtils2.checkNotNull(wrappedCallback, "callback == null");
            this.delegate.enqueue(new ExtendedCallback<T>() {

                @Override // com.bytedance.retrofit2.ExtendedCallback
                public void onEvent(Event event) {
                    // Events reach the user's callback only if it implements ExtendedCallback, and
                    // a plain Callback never sees them; they are not posted to the executor.
                    if (ZeusTransformUtils.instanceOf(wrappedCallback, ExtendedCallback.class)) {
                        ((ExtendedCallback) ZeusTransformUtils.preCheckCast(wrappedCallback, ExtendedCallback.class, "com.bytedance.minigame.transfer.plugin")).onEvent(event);
                    }
                }

                @Override // com.bytedance.retrofit2.Callback
                public void onResponse(Call<T> call, final Response2<T> response) {
                    Call<T> wrappedCall = (Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
                    ExecutorCallbackCall.this.callbackExecutor.execute(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            // Cancellation is checked on the executor thread at delivery time: if
                            // cancel runs after the delegate got a response but before this
                            // runnable runs, the caller gets onFailure with
                            // IOException("Canceled") instead of the response.
                            if (ExecutorCallbackCall.this.delegate.isCanceled()) {
                                wrappedCallback.onFailure(ExecutorCallbackCall.this, new IOException("Canceled"));
                            } else {
                                // The wrapper, not the delegate, is passed as the Call argument,
                                // so the callback sees the same object it was enqueued on.
                                wrappedCallback.onResponse(ExecutorCallbackCall.this, response);
                            }
                        }
                    });
                }

                @Override // com.bytedance.retrofit2.ExtendedCallback
                public void onRawResponse(Call<T> call, Response2<T> response) {
                    Call<T> wrappedCall = (Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
                    // Raw responses are forwarded at once on the delegate's thread, without going
                    // through the executor, and only to ExtendedCallback implementations.
                    if (ZeusTransformUtils.instanceOf(wrappedCallback, ExtendedCallback.class)) {
                        ((ExtendedCallback) ZeusTransformUtils.preCheckCast(wrappedCallback, ExtendedCallback.class, "com.bytedance.minigame.transfer.plugin")).onRawResponse(wrappedCall, response);
                    }
                }

                @Override // com.bytedance.retrofit2.Callback
                public void onFailure(Call<T> call, final Throwable t) {
                    Call<T> wrappedCall = (Call) ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");
                    // Failures are always posted to the executor, and unlike responses they are
                    // not rechecked for cancellation.
                    ExecutorCallbackCall.this.callbackExecutor.execute(new Runnable() {

                        @Override // java.lang.Runnable
                        public void run() {
                            wrappedCallback.onFailure(ExecutorCallbackCall.this, t);
                        }
                    });
                }
            });
        }

        @Override // com.bytedance.retrofit2.Call
        public boolean isExecuted() {
            return this.delegate.isExecuted();
        }

        @Override // com.bytedance.retrofit2.Call
        @Deprecated
        public Response2<T> execute() {
            // Synchronous execution skips the executor and returns the delegate's response
            // directly.
            return this.delegate.execute();
        }

        @Override // com.bytedance.retrofit2.Call
        public void cancel() {
            this.delegate.cancel();
        }

        @Override // com.bytedance.retrofit2.Call
        public boolean isCanceled() {
            return this.delegate.isCanceled();
        }

        @Override // com.bytedance.retrofit2.Call
        public Call<T> cloneCall() {
            // The clone keeps this wrapper's executor but wraps a fresh clone of the delegate, so
            // it can be enqueued on its own.
            return new ExecutorCallbackCall(this.callbackExecutor, this.delegate.cloneCall());
        }

        @Override // com.bytedance.retrofit2.Call
        public Request getRequest() {
            return this.delegate.getRequest();
        }

        @Override // com.bytedance.retrofit2.TimeoutControl
        public void resetTimeout() {
            // If the delegate is not a TimeoutControl, this does nothing.
            if (ZeusTransformUtils.instanceOf(this.delegate, TimeoutControl.class)) {
                ((TimeoutControl) ZeusTransformUtils.preCheckCast(this.delegate, TimeoutControl.class, "com.bytedance.minigame.transfer.plugin")).resetTimeout();
            }
        }

        public boolean extendTimeout(long timeoutExtension) {
            // Only an SsHttpCall delegate can extend its timeout, through checkTimeout with the
            // given extension; any other delegate gives false and nothing is done.
            if (ZeusTransformUtils.instanceOf(this.delegate, SsHttpCall.class)) {
                return ((SsHttpCall) ZeusTransformUtils.preCheckCast(this.delegate, SsHttpCall.class, "com.bytedance.minigame.transfer.plugin")).checkTimeout(timeoutExtension);
            }
            return false;
        }
    }
}
