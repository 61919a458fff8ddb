/*
 * Turns one service-method invocation (its ServiceMethod and argument array) into an HTTP call.
 * The call runs either synchronously through execute or on the method's httpExecutor through
 * enqueue. Both paths build the request lazily and once, optionally let a static ErrorHandler
 * preprocess it, and then call executeCall. executeCall builds an interceptor list ending with the
 * RealCall and runs it through a RealInterceptorChain. A RetrofitMetrics object created per call
 * collects timing marks along the way and is reported at the end of each path. The static hooks
 * (interceptor provider, request hook, priority resolver and error handler) are shared by all
 * instances and are read when a call runs.
 */
package com.bytedance.retrofit2;

import com.bytedance.common.utility.Logger;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.b.Request;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.intercept.RealInterceptorChain;
import com.bytedance.retrofit2.error.ErrorHandler;
import com.bytedance.retrofit2.mime.TypedInput;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public class SsHttpCall<T> implements Call<T>, TimeoutControl, ValueSupplier {

    /**
     * The request handed to the error handler, kept so that removeListener later receives the same
     * object; it stays null when no error handler is set.
     */
    private Request statRequest = null;
    /**
     * Holds the throwable that ended this call; enqueue's finally block and AsyncCall.run use
     * whether it is non-null to pick the failure path.
     */
    @Nullable
    private Throwable statThrowable = null;
    private final ServiceMethod<T> serviceMethod;
    private final Object[] args;
    private final RealCall<T> realCall;
    private final RetrofitMetrics retrofitMetrics;


    /**
     * Metrics are created and marked call-created here, so timing starts at construction rather
     * than at execute or enqueue.
     */
    SsHttpCall(final ServiceMethod<T> serviceMethod, final Object[] args) {
        this.serviceMethod = serviceMethod;
        this.args = args;
        realCall = new RealCall<>(serviceMethod);
        this.retrofitMetrics = serviceMethod.getMetricsFactory().createMetrics();
        retrofitMetrics.markCallCreated();
    }

    /**
     * 设置拦截器
     *
     * @param interceptorProvider interceptor提供器
     */
    public static void setInterceptorProvider(
            InterceptorProvider interceptorProvider) {
        // Static, so the provider applies to every SsHttpCall whose interceptors are built
        // afterwards; the value is passed through ZeusTransformUtils.wrapperContextForParams
        // before it is stored.
        SsHttpCall.interceptorProvider = (InterceptorProvider) ZeusTransformUtils.wrapperContextForParams(interceptorProvider, InterceptorProvider.class,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 设置错误拦截
     *
     * @param callInterceptor 错误拦截器
     */
    public static void setCallInterceptor(com.bytedance.retrofit2.error.ErrorHandler callInterceptor) {
        SsHttpCall.callInterceptor = (com.bytedance.retrofit2.error.ErrorHandler) ZeusTransformUtils.wrapperContextForParams(callInterceptor ,com.bytedance.retrofit2.error.ErrorHandler.class,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 设置优先级解析器
     *
     * @param resolver 优先级解析器
     */
    public static void setPriorityResolver(PriorityResolver resolver) {
        SsHttpCall.priorityResolver = (PriorityResolver) ZeusTransformUtils.wrapperContextForParams(resolver, PriorityResolver.class,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 设置Hook
     *
     * @param hook request/response hooker
     */
    public static void setRequestHook(RequestHook hook) {
        SsHttpCall.requestHook = (RequestHook) ZeusTransformUtils.wrapperContextForParams(hook, RequestHook.class,"com.bytedance.minigame.transfer.plugin");
    }


    private static PriorityResolver priorityResolver;
    @Nullable
    private static InterceptorProvider interceptorProvider;
    @Nullable
    private static RequestHook requestHook;
    private static com.bytedance.retrofit2.error.ErrorHandler callInterceptor;


    /**
     * Built once by createRequest and then replaced in place by the error handler's preprocess,
     * the request hook's transform and, when Logger.debug() is on, addStateDelay; the interceptor
     * chain receives the final version.
     */
    private Request originalRequest;

    /**
     * Synchronized together with the null check, so concurrent callers (execute, enqueue,
     * getRequest) build the request at most once; later calls return early.
     */
    private synchronized void createRequest() {
        if (null != originalRequest) {
            return;
        }

        try {
            retrofitMetrics.markRequestBuildStart();
            originalRequest = serviceMethod.toRequest(null, args);
            retrofitMetrics.markRequestBuildEnd();

            // This check runs after markRequestBuildEnd, so build time is recorded even when
            // toRequest returns null.
            if (null == originalRequest) {
                throw new RuntimeException("Unable to create request.");
            }
            originalRequest.setMetrics(retrofitMetrics);

            if (Logger.debug()) {
                Logger.d("ToRequestLog", "originalRequest build success, path: " + originalRequest.getPath());
            }
        } catch (IOException e) {
            // An IOException from toRequest is rethrown unchecked: execute passes it to its
            // caller, and enqueue routes it to onFailure.
            throw new RuntimeException("Unable to create request.", e);
        }
    }

    private Boolean getStreamingFlag() {
        return serviceMethod.streaming;
    }


    public RetrofitMetrics getMetrics() {
        return retrofitMetrics;
    }

    @Override
    @Deprecated
    public Response2<T> execute() {
        // Marked synchronous before the request is built, so the metrics record this path even if
        // building fails.
        retrofitMetrics.setAsync(false);

        createRequest();

        try {
            // 错误拦截
            if (null != callInterceptor) {
                // The handler may replace the request, and statRequest keeps the replacement so
                // the finally block removes the listener from the same object it was added to.
                originalRequest = callInterceptor.preprocess(originalRequest);
                statRequest = originalRequest;
                callInterceptor.addListener(originalRequest);
            }

            retrofitMetrics.markExecuteStart();
            return executeCall();
        } catch (Throwable throwable) {

            statThrowable = throwable;

            // Only a weak reference goes into the stats, so recording the failure does not keep
            // the throwable reachable.
            retrofitMetrics.stats.requestInfo.throwableRef = new WeakReference<Throwable>(throwable);
            throw throwable;
        } finally {
            // statRequest can still be null here if createRequest threw before the handler's
            // preprocess ran.
            if (null != callInterceptor) {
                callInterceptor.removeListener(statRequest);
            }
            retrofitMetrics.markExecuteEnd();
            retrofitMetrics.markDispatchEnd();

            // This sits in finally, so a report is made on both success and failure.
            retrofitMetrics.report();
        }
    }

    @Override
    public void enqueue(Callback<T> callback) {
        callback = (Callback<T>) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class,"com.bytedance.minigame.transfer.plugin");
        Objects.requireNonNull(callback, "callback == null");
        // A call whose RealCall already reports being executed is refused; the check reads
        // RealCall's own state.
        if (isExecuted()) {
            throw new IllegalStateException("Already executed.");
        }

        retrofitMetrics.setAsync(true);

        final Callback<T> finalCallback = callback;
        Callback<T> actualCallback = finalCallback;

        // The AsyncCall is built before the request, so it exists for the handler's dispatch
        // below.
        AsyncCall asyncCall = new AsyncCall(actualCallback);

        try {

            createRequest();

            if (null != callInterceptor) {
                originalRequest = callInterceptor.preprocess(originalRequest);
                statRequest = originalRequest;
                // When dispatch returns true the handler has taken over scheduling and
                // httpExecutor is not used; otherwise the AsyncCall is handed to the executor.
                if (callInterceptor.dispatch(originalRequest, serviceMethod.httpExecutor, asyncCall)) {
                    return;
                }
            }
            serviceMethod.httpExecutor.execute(asyncCall);
        } catch (Throwable throwable) {
            statThrowable = throwable;
            throwable.printStackTrace();

            //出错需要设置StatReport的属性
            retrofitMetrics.stats.requestInfo.throwableRef = new WeakReference<Throwable>(throwable);

            // onFailure runs on the thread that called enqueue, between callback timing marks;
            // unlike AsyncCall.notifyFailure, an exception from it is not caught here and leaves
            // enqueue after the finally block.
            retrofitMetrics.markCallbackStart();
            try {
                finalCallback.onFailure(this, throwable);
            } finally {
                retrofitMetrics.markCallbackEnd();
            }

            if (null != callInterceptor) {
                callInterceptor.removeListener(statRequest);
            }
        } finally {
            retrofitMetrics.markDispatchEnd();

            // This report happens only after a preparation failure; on the normal path
            // AsyncCall.run reports after its callback.
            if (statThrowable != null) {
                retrofitMetrics.markFailed();
                retrofitMetrics.report();
            }
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return realCall != null && realCall.isExecuted();
    }

    @Override
    public void cancel() {
        if (realCall != null) {
            realCall.cancel();
        }
    }

    /**
     * Cancels the request, if possible.
     */
    @Deprecated
    public void cancelWithState(boolean first, Throwable throwable, boolean second) {
        if (realCall != null) {
            realCall.cancelWithState(first, throwable, second);
        }
    }

    @Override
    public boolean isCanceled() {
        return realCall != null && realCall.isCanceled();
    }

    /**
     * Builds a new call from the same service method and arguments, with a new RealCall, new
     * metrics and no built request, so none of this call's state carries over.
     */
    public SsHttpCall<T> copyCall() {
        return new SsHttpCall<>(serviceMethod, args);
    }

    @Override
    public Call cloneCall() {
        return copyCall();
    }

    @Override
    public Request getRequest() {
        // Prefers the RealCall's request when it has one; otherwise it builds the original request
        // (once) and returns it, so this works before execution.
        if (null != realCall) {
            Request request = realCall.getRequest();
            if (null != request) {
                return request;
            }
        }
        createRequest();
        return originalRequest;
    }

    @Override
    public void resetTimeout() {
    }

    @Override
    public Object getValue3() {
        if (realCall != null) {
            return realCall.getValue3();
        }
        return null;
    }

    public T convertBody(TypedInput input) throws IOException {
        // Converts the given body through serviceMethod.toResponse; an IOException from conversion
        // goes to the caller.
        input = (TypedInput) ZeusTransformUtils.wrapperContextForParams(input, TypedInput.class,"com.bytedance.minigame.transfer.plugin");
        return serviceMethod.toResponse(input);
    }

    @Override
    public Object clone() {
        return copyCall();
    }

    /**
     * The runnable given to the executor or to the handler's dispatch; each run delivers exactly
     * one of notifyFailure or notifySuccess.
     */
    class AsyncCall implements PriorityRunnable {
        private final Callback<T> callback;
        private final ExtendedCallback extendedCallback;

        AsyncCall(final Callback<T> callback) {
            Callback wrappedCallback =
                    (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class,"com.bytedance.minigame.transfer.plugin");
            this.callback = wrappedCallback;


            // extendedCallback is non-null only when ZeusTransformUtils.instanceOf finds that the
            // callback also implements ExtendedCallback; it then also receives onRawResponse after
            // onResponse.
            this.extendedCallback = ZeusTransformUtils.instanceOf(this.callback, ExtendedCallback.class) ? (ExtendedCallback) ZeusTransformUtils.preCheckCast(this.callback, ExtendedCallback.class,"com.bytedance.minigame.transfer.plugin") : null;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() {
            Response2<T> response2 = null;
            try {
                retrofitMetrics.markExecuteStart();
                response2 = executeCall();
            } catch (Throwable e) {
                // Errors are not rethrown from run; they are recorded, and the finally block turns
                // them into onFailure.
                statThrowable = e;
                retrofitMetrics.stats.requestInfo.throwableRef = new WeakReference<Throwable>(e);
            } finally {
                // call error inter
                if (null != callInterceptor) {
                    callInterceptor.removeListener(statRequest);
                }
                retrofitMetrics.markExecuteEnd();
                retrofitMetrics.markCallbackStart();
                try {
                    // statThrowable decides the outcome; when it is null, response2 holds the
                    // result of executeCall.
                    if (statThrowable != null) {
                        notifyFailure(statThrowable);
                    } else {
                        notifySuccess(response2);
                    }
                } finally {
                    retrofitMetrics.markCallbackEnd();
                }
                // Reported after the callback end mark, so the report includes the callback's
                // duration.
                retrofitMetrics.report();
            }
        }

        @Override
        public int getPriority() {
            // Priority is chosen in this order: a hook override code other than -999, then the
            // resolver (which needs a built request), then the request's own priority, then the
            // service method's priorityLevel. Only the first two record the value in metrics. For
            // example, with a hook returning -999 and a resolver set, the result is
            // resolvePriority(path, priorityLevel).
            if (requestHook != null) {
                int code = requestHook.getOverrideCode(originalRequest);
                // -999 means the hook does not override the priority
                if (code != -999) {
                    retrofitMetrics.setPriority(code);
                    return code;
                }
            }
            if (priorityResolver != null && originalRequest != null) {
                int code = priorityResolver.resolvePriority(originalRequest.getPath(), serviceMethod.priorityLevel);
                retrofitMetrics.setPriority(code);
                return code;
            }
            if (originalRequest != null) {
                return originalRequest.getPriority();
            }
            return serviceMethod.priorityLevel;
        }

        @Override
        public boolean isStreaming() {
            return getStreamingFlag();
        }

        /**
         * @return 当前请求的retrofitMetrics
         */
        @Override
        public RetrofitMetrics getMetrics() {
            return SsHttpCall.this.getMetrics();
        }

        /**
         * Exceptions thrown by the callback are printed and swallowed, so they do not escape run.
         */
        private void notifyFailure(Throwable t) {
            try {
                callback.onFailure(SsHttpCall.this, t);
            } catch (Throwable t2) {
                t2.printStackTrace();
            }
        }

        private void notifySuccess(Response2<T> response) {
            try {
                // If onResponse throws, onRawResponse is skipped, because both calls sit in the
                // same try.
                callback.onResponse(SsHttpCall.this, response);
                if (extendedCallback != null) {
                    extendedCallback.onRawResponse(SsHttpCall.this, response);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        @Override
        public int getRetryCount() {
            // This class makes no retries of its own, so the count stays zero.
            return 0;
        }
    }

    /**
     * Shared by execute and AsyncCall.run; createRequest must already have run, since
     * originalRequest is read directly.
     */
    Response2 executeCall() {
        if (Logger.debug()) {
            Logger.d("SsHttpCall", "real send " + originalRequest.getPath());
        }

        // buildInterceptors must run before the chain is created, because the request hook can
        // replace originalRequest there; the chain then starts at index 0 with the transformed
        // request.
        List<Interceptor> interceptors = buildInterceptors();

        if (Logger.debug()) {
            originalRequest = addStateDelay(originalRequest);
        }
        Interceptor.InterceptorChain chain = new RealInterceptorChain(interceptors, 0, originalRequest, this);

        Response2 result;

        // A global switch on RealInterceptorChain picks the entry point; both receive the same
        // request.
        if (RealInterceptorChain.useProceedV2()) {
            result = chain.proceedV2(originalRequest);
        } else {
            result = chain.proceed(originalRequest);
        }
        // The result is tied to this call's metrics, the same object callers reach through
        // getMetrics.
        result.setMetrics(retrofitMetrics);

        return result;
    }

    public boolean checkTimeout(long time) {
        // Delegates to RealCall.setTimeout and returns its answer.
        return realCall != null && realCall.setTimeout(time);
    }

    private Request addStateDelay(Request request) {
        // A stateDelay of zero or more adds a header carrying that value, e.g. 250 becomes
        // "state-delay: 250"; a negative value leaves the request unchanged. The header list is
        // copied into a new list before the header is added.
        if (request.getOptions().stateDelay >= 0) {
            Request.Builder builder = request.newBuilder();
            List<Header> headers = new ArrayList<>();
            headers.addAll(request.getHeaders());
            headers.add(new Header("state-delay", String.valueOf(request.getOptions().stateDelay)));
            builder.headers(headers);
            request = builder.build();
        }
        return request;
    }

    /**
     * There are three outcomes: the provider's list when the provider and hook are both set and
     * the hook agrees; the service method's own interceptors when the request needs a network
     * send; otherwise none. In every case RealCall is appended last, so the chain always ends at
     * the send. The hook's transform runs first, so both decisions see the transformed request.
     */
    private List<Interceptor> buildInterceptors() {
        List<Interceptor> interceptors1 = new LinkedList<>();

        if (requestHook != null) {
            originalRequest = requestHook.transform(originalRequest);
        }

        if (interceptorProvider != null && requestHook != null && (requestHook.shouldUseProvider(originalRequest))) {
            List<Interceptor> interceptors = interceptorProvider.provide(originalRequest, serviceMethod.interceptors);
            if (interceptors != null) {
                interceptors1.addAll(interceptors);
            }
        } else if (this.needsNetworkSend(originalRequest)) {
            interceptors1.addAll(serviceMethod.interceptors);
        }

        interceptors1.add(realCall);
        return interceptors1;
    }

    private boolean needsNetworkSend(Request request) {
        // A request flagged to bypass interceptors gets only RealCall; otherwise a hook, if set,
        // can claim the request through isIntercepted, which has the same effect.
        if (request.bypassInterceptors()) {
            return false;
        }

        if (requestHook != null) {
            return !requestHook.isIntercepted(request);
        }
        return true;
    }

    /**
     * A global hook read at send time: transform rewrites the request, isIntercepted drops the
     * default interceptors, getOverrideCode supplies a priority (-999 for none), and
     * shouldUseProvider lets the InterceptorProvider choose the list.
     */
    public interface RequestHook {
        Request transform(Request request);

        boolean isIntercepted(Request request);

        int getOverrideCode(Request request);

        boolean shouldUseProvider(Request request);
    }

    public interface InterceptorProvider {
        /**
         * Receives the service method's default interceptors to return as they are or changed; a
         * null return leaves only RealCall in the chain.
         */
        List<Interceptor> provide(Request request, List<Interceptor> defaultInterceptors);
    }

    public interface PriorityResolver {
        /**
         * Called with the request path and the service method's priorityLevel as the default; its
         * result is used as-is and recorded in metrics.
         */
        int resolvePriority(String path, int defaultPriority);
    }
}
