/*
 * Process-wide HTTP client: the convenience methods build an OpenHostRequest (JSON or form POST,
 * or GET, with optional headers and timeouts) and pass it to execute. executeRequest runs the
 * request through a chain built per call from the static interceptors list followed by
 * EnvInterceptor and NetworkCallInterceptor, driven by a ConfigDownloader. Failures come back as
 * an OpenHostResponse rather than an exception, and every request is then reported on a background
 * thread as a "dysdk_network_monitor" event with its duration. Context, interceptor and Map
 * arguments are first passed through ZeusTransformUtils.wrapperContextForParams.
 */
package com.bytedance.sdk.open.aweme.network;

import android.content.Context;

import com.bytedance.sdk.open.aweme.common.OpenEvent.EventBuilder;
import com.bytedance.sdk.open.aweme.network.body.FormRequestBody;
import com.bytedance.sdk.open.aweme.network.body.JsonRequestBody;
import com.bytedance.sdk.open.aweme.common.network.interceptor.ConfigDownloader;
import com.bytedance.sdk.open.aweme.network.interceptor.EnvInterceptor;
import com.bytedance.sdk.open.aweme.common.network.interceptor.InterceptorException;
import com.bytedance.sdk.open.aweme.network.interceptor.NetworkCallInterceptor;
import com.bytedance.sdk.open.aweme.network.interceptor.NetworkInterceptor;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class OpenNetClient {

    /**
     * Created lazily by getInstance with double-checked locking; volatile so other threads see a
     * fully built object.
     */
    private static volatile OpenNetClient instance;

    /**
     * 网络请求拦截器
     */
    private static volatile CopyOnWriteArrayList<NetworkInterceptor> interceptors
            = new CopyOnWriteArrayList<>();
    /**
     * 验证拦截器是否重复添加用
     */
    private static volatile Map<String, NetworkInterceptor> interceptorsByName
            = new ConcurrentHashMap<>();

    /**
     * Application context from the first getInstance call; contexts passed to later calls are
     * never stored.
     */
    private Context mContext;

    private OpenNetClient(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        // Stores the application context, not the caller's context.
        mContext = (Context) ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContext(
                context.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"),
                "com.bytedance.minigame.transfer.plugin");
    }

    private OpenHostResponse executeRequest(OpenHostRequest request) {
        // Stays null only if proceed itself returns null; the catch block always assigns a
        // response.
        OpenHostResponse finalResp = null;
        // Start time taken before the chain is built, so total_duration covers the whole chain.
        long cur = System.currentTimeMillis();
        try {
            // A fresh list per request keeps the two fixed interceptors added below out of the
            // shared list, and later addInterceptor calls cannot change a chain already built.
            LinkedList<NetworkInterceptor> requestInterceptors = new LinkedList<>();
            if (interceptors != null) {
                requestInterceptors.addAll(interceptors);
            }
            // The two fixed interceptors are always placed after every added interceptor.
            requestInterceptors.add(new EnvInterceptor());
            requestInterceptors.add(new NetworkCallInterceptor());
            ConfigDownloader configDownloader =
                    new ConfigDownloader(requestInterceptors, 0, request);
            finalResp = configDownloader.proceed(request);
        } catch (Exception e) {
            // An InterceptorException keeps its own error code and message; any other exception
            // becomes code -1 with the exception's message; both get empty headers, no body and
            // the exception attached.
            if (e instanceof InterceptorException) {
                InterceptorException interceptorException = (InterceptorException) e;
                finalResp = new OpenHostResponse(interceptorException.getErrCode(),
                        interceptorException.getErrMsg(),
                        request.getUrl(),
                        OpenNetHeaders.empty,
                        null,
                        e);
            } else {
                finalResp = new OpenHostResponse(-1,
                        e.getMessage(),
                        request.getUrl(),
                        OpenNetHeaders.empty,
                        null,
                        e);
            }
            LogUtils2.error("", e);
        }
        // Runs after success and failure alike, so every request reaching this point produces a
        // monitor report.
        reportMonitor(request, finalResp, cur);
        return finalResp;
    }

    /**
     * 添加拦截器
     */
    public static synchronized void addInterceptor(NetworkInterceptor interceptor) {
        // The null check below applies to the wrapped value, so a null result from wrapping also
        // returns early.
        interceptor = (NetworkInterceptor) ZeusTransformUtils.wrapperContextForParams(interceptor,
                NetworkInterceptor.class, "com.bytedance.minigame.transfer.plugin");
        if (interceptor == null) {
            return;
        }
        String key = interceptor.getClass().getName();
        // The method is synchronized, so the contains check and the two puts act as one step with
        // respect to other addInterceptor calls.
        if (!interceptorsByName.containsKey(key)) {
            interceptors.add(interceptor);
            interceptorsByName.put(key, interceptor);
        }
    }

    private void reportMonitor(final OpenHostRequest request, final OpenHostResponse response, long cur) {
        // End time is taken on the calling thread before the hand-off, so waiting for the
        // background thread is not counted in total_duration.
        final long end = System.currentTimeMillis();
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                OpenNetHeaders headers = response.headers;
                String logId = (headers != null)? headers.getLogId(): null;
                // Requests whose path starts with the event-upload prefix produce no monitor
                // event.
                if (request.getPath() != null
                        && request.getPath().startsWith("/api/douyin/v1/client_event/upload_event/")) {
                    return;
                }
                new EventBuilder("dysdk_network_monitor")
                        .put("url", request.getUrl())
                        .put("host", request.getHost())
                        .put("method", request.getMethod())
                        .put("path", request.getPath())
                        .put("is_success", response.isSuccessful()? 1: 0)
                        .put("x_tt_logid", logId)
                        .put("total_duration", end - cur)
                        .getReporter().flush();
            }
        });
    }

    public static OpenNetClient getInstance(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        // Only the first caller's context builds the instance; a different context in later calls
        // has no effect.
        if (instance == null) {
            synchronized (OpenNetClient.class) {
                if (instance == null) {
                    instance = new OpenNetClient(context);
                }
            }
        }

        return instance;
    }

    public OpenHostResponse postJson(String url, JSONObject jsonObject) {
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .post(new JsonRequestBody(jsonObject))
                .build();
        return execute(request);
    }

    public OpenHostResponse postJsonWithHeaders(String url, JSONObject jsonObject, Map<String, String> headers) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .post(new JsonRequestBody(jsonObject))
                .setHeaders(headers)
                .build();
        return execute(request);
    }
    public OpenHostResponse postForm(String url, Map<String, String> headers, Map<String, String> params) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        FormRequestBody requestBody = new FormRequestBody();
        // A null params map leaves the form body with no fields.
        if (params != null) {
            requestBody.addParams(params);
        }
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .post(requestBody)
                .setHeaders(headers)
                .build();
        return execute(request);
    }

    public OpenHostResponse postFormWithHostParams(String url, Map<String, String> headers, Map<String, String> params, boolean addHostCommonParams) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        params = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        FormRequestBody requestBody = new FormRequestBody();
        if (params != null) {
            requestBody.addParams(params);
        }
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .post(requestBody)
                .setHeaders(headers)
                .addHostCommonParams(addHostCommonParams)
                .build();
        return execute(request);
    }

    public OpenHostResponse postJsonWithTimeout(String url, JSONObject body, Map<String, String> headers, long timeout) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .post(new JsonRequestBody(body))
                .setHeaders(headers)
                .connectTimeOut(timeout)
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .build();
        return execute(request);
    }

    public OpenHostResponse getWithHeaders(String url, Map<String, String> headers) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .get()
                .setHeaders(headers)
                .build();
        return execute(request);
    }

    public OpenHostResponse getWithTimeout(String url, Map<String, String> headers, long timeout) {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        // Same as getWithHeaders plus one timeout value for connect, read and write.
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .get()
                .setHeaders(headers)
                .connectTimeOut(timeout)
                .readTimeOut(timeout)
                .writeTimeOut(timeout)
                .build();
        return execute(request);
    }

    public OpenHostResponse get(String url) {
        OpenHostRequest request = new OpenHostRequest.Builder(url)
                .get()
                .build();
        return execute(request);
    }

    /**
     * Every convenience method above ends here; a prebuilt request can also be passed directly to
     * get the same chain, error mapping and monitor report.
     */
    public OpenHostResponse execute(OpenHostRequest request) {
        return executeRequest(request);
    }
}
