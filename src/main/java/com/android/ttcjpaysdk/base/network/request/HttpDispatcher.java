/*
 * Process-wide OkHttp front end that turns RequestInfo objects into OkHttp calls and routes
 * results to each request's BaseCallback, or to a shared NoopCallback when none is set. execute
 * picks a JSON or form POST from the jsonBody flag and runs it either on the caller's thread or on
 * OkHttp's pool; enqueueGet always runs asynchronously. The single OkHttpClient is built once, so
 * its interceptor list and timeout stay fixed for the life of the process. Cancellation works on
 * the client's dispatcher and matches requests by the string form of their tags.
 */
package com.android.ttcjpaysdk.base.network.request;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDispatcher implements RequestSender {
    private OkHttpClient client;
    /**
     * Shared by every request that has no callback; NoopCallback closes the response, so the
     * connection is released.
     */
    private Callback fallbackCallback = new NoopCallback();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * ensures it is created once even under concurrent calls.
     */
    private static class InstanceHolder {
        private static HttpDispatcher INSTANCE = new HttpDispatcher();
    }

    private HttpDispatcher() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10L, TimeUnit.SECONDS);
        // The registry is read only here, so interceptors registered after the first getInstance
        // call never reach this client.
        if (InterceptorRegistry.getInterceptors() != null) {
            for (Interceptor item : InterceptorRegistry.getInterceptors()) {
                builder.addInterceptor((Interceptor) ZeusTransformUtils.preCheckCast(item, Interceptor.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }
        client = builder.build();
    }

    public static HttpDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public OkHttpClient getClient() {
        return client;
    }

    @Override
    public void execute(RequestInfo request, boolean sync) {
        request = (RequestInfo) ZeusTransformUtils.wrapperContextForParams(request, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");

        execute(request, sync, false);
    }

    @Override
    public void execute(RequestInfo request, boolean sync, boolean jsonBody) {
        request = (RequestInfo) ZeusTransformUtils.wrapperContextForParams(request, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");

        Callback finalCallback = request.getCallback();
        if (finalCallback == null) {
            finalCallback = fallbackCallback;
        }

        Request okRequest;
        if (jsonBody) {
            okRequest = request.buildJsonRequest();
        } else {
            okRequest = request.buildFormRequest();
        }

        Call call = client.newCall(okRequest);
        // In sync mode the network call blocks the calling thread and the callback runs on it; an
        // IOException thrown by onResponse itself, such as while reading the body, is also caught
        // here and reported through onFailure.
        if (sync) {
            try {
                Response response = call.execute();
                finalCallback.onResponse(call, response);
            } catch (IOException e) {
                e.printStackTrace();
                finalCallback.onFailure(call, e);
            }
        } else {
            // Async mode returns at once, and OkHttp invokes the callback later on one of its
            // worker threads.
            call.enqueue(finalCallback);
        }
    }

    @Override
    public void enqueue(RequestInfo requestInfo) {
        requestInfo = (RequestInfo) ZeusTransformUtils.wrapperContextForParams(requestInfo, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");

        execute(requestInfo, false);
    }

    @Override
    public void enqueueGet(RequestInfo requestInfo) {
        requestInfo = (RequestInfo) ZeusTransformUtils.wrapperContextForParams(requestInfo, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");

        Callback finalCallback = requestInfo.getCallback();
        if (finalCallback == null) {
            finalCallback = fallbackCallback;

        }

        Request okRequest = requestInfo.buildGetRequest();

        Call call = client.newCall(okRequest);
        call.enqueue(finalCallback);
    }

    @Override
    public void cancel(Object tag) {
        try {
            for (Object item : client.dispatcher().queuedCalls()) {
                Call call = (Call) ZeusTransformUtils.preCheckCast(item, Call.class, "com.bytedance.minigame.transfer.plugin");
                // Matching is by substring of toString(), so every request whose tag text contains
                // the given tag's text is cancelled; a null tag throws NullPointerException, which
                // ends the scan early and is only printed.
                if (call.request().tag().toString().contains(tag.toString())) {
                    call.cancel();
                }
            }
            for (Object item : client.dispatcher().runningCalls()) {
                Call call = (Call) ZeusTransformUtils.preCheckCast(item, Call.class, "com.bytedance.minigame.transfer.plugin");
                if (call.request().tag().toString().contains(tag.toString())) {
                    call.cancel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancelAll() {
        if (client != null && client.dispatcher() != null) {
            client.dispatcher().cancelAll();
        }
    }
}
