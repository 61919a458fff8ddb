/*
 * Runs one HTTP request as the last step of an interceptor chain and turns the raw result into a
 * Response2. proceed takes the request from the chain, records timing and metadata on its metrics
 * and marks the call executed. It then either takes a ready response from the service method's
 * response interceptor or creates and executes a RawCall from its call provider. toResponse maps
 * status codes and runs the body conversion. The delegate, canceled and timeoutMillis fields are
 * volatile and are read again after the RawCall is created, so a cancel or timeout set before that
 * still reaches it.
 */
package com.bytedance.retrofit2;

import android.util.Log;

import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.b.RawCall;
import com.bytedance.retrofit2.b.RawResponse;
import com.bytedance.retrofit2.b.Request;
import com.bytedance.retrofit2.error.ExtendedErrorHandler;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.List;

public class RealCall<T> implements ExtendedErrorHandler, ValueSupplier, TimeoutControl {
    @javax.annotation.Nullable
    private volatile RawCall delegate;
    /**
     * Set when creating the RawCall throws. After resetExecuted, a later proceed rethrows this
     * stored failure instead of trying again.
     */
    @javax.annotation.Nullable
    private Throwable failure;
    private volatile boolean executed;
    private volatile boolean canceled;
    private volatile long timeoutMillis;
    private Request request;
    private final ServiceMethod<T> requestFactory;

    public RealCall(ServiceMethod<T> requestFactory) {
        this.requestFactory = requestFactory;
    }

    @Override
    public Response2 proceed(Interceptor.InterceptorChain chain) {
        try {
            // The request comes from the chain, not from requestFactory, so changes made by
            // earlier interceptors are what gets sent.
            Request request2 = ((Interceptor.InterceptorChain) ZeusTransformUtils.wrapperContextForParams(chain, Interceptor.InterceptorChain.class, "com.bytedance.minigame.transfer.plugin")).request();
            this.request = request2;
            request2.getMetrics().markCallStart();
            this.request.getMetrics().setUrl(this.request.getUrl());
            this.request.getMetrics().extraInfo = this.request.getExtraInfo();
            // The check and the set happen together under the lock, so only one proceed runs; any
            // later call gets IllegalStateException.
            synchronized (this) {
                if (this.executed) {
                    throw new IllegalStateException("Already executed.");
                }
                this.executed = true;
            }
            if (this.failure != null) {
                if (ZeusTransformUtils.instanceOf(this.failure, IOException.class)) {
                    throw ((IOException) ZeusTransformUtils.preCheckCast(this.failure, IOException.class, "com.bytedance.minigame.transfer.plugin"));
                }
                throw new Exception(this.failure);
            }
            RawResponse rawResponse = null;
            // A non-null result from resolve skips the network: no RawCall is created and
            // transform is not applied.
            if (this.requestFactory.responseInterceptor != null) {
                rawResponse = this.requestFactory.responseInterceptor.resolve(this.request);
            }
            if (rawResponse != null) {
                this.request.getMetrics().markPrepareEnd();
                this.request.getMetrics().markNetworkStart();
            }
            if (rawResponse == null) {
                try {
                    this.delegate = createRawCall(this.request);
                    if (this.timeoutMillis > 0) {
                        this.delegate.setTimeout(this.timeoutMillis);
                    }
                } catch (RuntimeException e) {
                    this.failure = e;
                    throw e;
                } catch (Throwable th2) {
                    this.failure = th2;
                    if (ZeusTransformUtils.instanceOf(th2, Exception.class)) {
                        throw ((Exception) ZeusTransformUtils.preCheckCast(th2, Exception.class, "com.bytedance.minigame.transfer.plugin"));
                    }
                    throw new Exception(th2);
                }
                // Covers a cancel that arrived while delegate was still null.
                if (this.canceled) {
                    this.delegate.cancel();
                }
                List<Header> encodings = this.request.headers("content-encoding");
                if (encodings != null && encodings.size() > 0) {
                    this.request.getMetrics().requestContentEncoding = ((Header) ZeusTransformUtils.preCheckCast(this.request.headers("content-encoding").get(0), Header.class, "com.bytedance.minigame.transfer.plugin")).getValue();
                }
                try {
                    this.request.getMetrics().markPrepareEnd();
                    this.request.getMetrics().markNetworkStart();
                    this.request.getMetrics().markExecuteStart();
                    rawResponse = getRawResponse(this.delegate);
                } finally {
                    this.request.getMetrics().markExecuteEnd();
                    this.request.getMetrics().markNetworkEnd();
                    this.request.getMetrics().bindCall(this);
                }
                this.request.getMetrics().detail.responseInfo.received = true;
                // transform may replace the network response; a null return keeps the original.
                if (this.requestFactory.responseInterceptor != null) {
                    RawResponse interceptedResponse = this.requestFactory.responseInterceptor.transform(this.request, rawResponse);
                    if (interceptedResponse != null) {
                        rawResponse = interceptedResponse;
                    }
                }
            }
            List<Header> responseEncodings = rawResponse.headers("content-encoding");
            if (responseEncodings != null && responseEncodings.size() > 0) {
                this.request.getMetrics().responseContentEncoding = ((Header) ZeusTransformUtils.preCheckCast(responseEncodings.get(0), Header.class, "com.bytedance.minigame.transfer.plugin")).getValue();
            }
            return toResponse(rawResponse, this.request.getMetrics());
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the original throwable, checked ones included, and never
            // returns; the throw statement only satisfies Java's flow rules.
            throw sneakyThrow(throwable);
        }
    }

    private RawCall createRawCall(Request request2) {
        return this.requestFactory.callProvider.get().provide(request2);
    }

    private RawResponse getRawResponse(RawCall rawCall) throws IOException {
        return ((RawCall) ZeusTransformUtils.wrapperContextForParams(rawCall, RawCall.class, "com.bytedance.minigame.transfer.plugin")).execute();
    }

    /**
     * A status outside 200 to 299, such as 404, gives an error response that carries the
     * unconverted body. 204 and 205 give a success with a null result and no conversion. Any other
     * 2xx body goes through convertBody, timed by the parse marks. A null raw response throws
     * IOException.
     */
    Response2<T> toResponse(RawResponse rawResponse, RetrofitMetrics retrofitMetrics) throws IOException {
        if (rawResponse != null) {
            com.bytedance.retrofit2.mime.TypedInput body = rawResponse.getBody();
            int status = rawResponse.getStatus();
            if (status < 200 || status >= 300) {
                return Response2.error(body, rawResponse);
            }
            if (status == 204 || status == 205) {
                return Response2.success(null, rawResponse);
            }
            try {
                if (retrofitMetrics != null) {
                    retrofitMetrics.markParseStart();
                }
                T result;
                try {
                    result = this.requestFactory.convertBody(body);
                } finally {
                    if (retrofitMetrics != null) {
                        retrofitMetrics.markParseEnd();
                    }
                }
                return Response2.success(result, rawResponse);
            } catch (Throwable th) {
                if (retrofitMetrics != null) {
                    retrofitMetrics.parseSuccess = false;
                }
                Log.i("ToResponseLog", "toResponse failed");
                throw th;
            }
        } else {
            throw new IOException("SsResponse is null");
        }
    }

    public Request getRequest() {
        return this.request;
    }

    public synchronized boolean isExecuted() {
        return this.executed;
    }

    /**
     * Clears the flag so proceed can run again on this instance.
     */
    public synchronized void resetExecuted() {
        this.executed = false;
    }

    /**
     * The flag is set before delegate is read, so proceed can still cancel a RawCall it creates
     * after this finds null.
     */
    public void cancel() {
        this.canceled = true;
        if (this.delegate != null) {
            this.delegate.cancel();
        }
    }

    @Override
    public void resetTimeout() {
    }

    /**
     * The value is stored even with no RawCall, and proceed applies it later; false then means it
     * was only stored.
     */
    public boolean setTimeout(long timeout) {
        this.timeoutMillis = timeout;
        if (this.delegate != null) {
            return this.delegate.setTimeout(timeout);
        }
        return false;
    }

    /**
     * Cancels the current RawCall and then sets canceled to the given value, so passing false
     * leaves the RawCall cancelled while isCanceled reports false.
     */
    public void cancelWithState(boolean cancel, Throwable throwable, boolean success) {
        cancel();
        this.canceled = cancel;
    }

    public boolean isCanceled() {
        return this.canceled;
    }

    @Override
    public Object getValue3() {
        // Forwards to the RawCall when it also implements ValueSupplier; otherwise, including
        // before proceed creates it, returns null.
        if (ZeusTransformUtils.instanceOf(this.delegate, ValueSupplier.class)) {
            return ((ValueSupplier) ZeusTransformUtils.preCheckCast(this.delegate, ValueSupplier.class, "com.bytedance.minigame.transfer.plugin")).getValue3();
        }
        return null;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
