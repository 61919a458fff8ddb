/*
 * Adapts the open SDK's host-network interface to OkHttp. newCall returns a lazy call object, and
 * nothing is sent until execute. execute derives a client with the request's timeouts, converts
 * the request (adding the host's common query params when asked), runs it synchronously on the
 * caller's thread, and copies status, headers and body bytes into an OpenHostResponse. Failures
 * never escape execute; they come back as a response with code -1 and the exception attached.
 * cancel only has an effect after execute has created the OkHttp call.
 */
package com.bytedance.sdk.open.aweme.adapter.melveren;

import android.net.Uri;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenOptionService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders;
import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;

import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The open SDK's network service on the plug-in's HTTP client: sends an OpenHostRequest (with the
 * host's common params when it asks for them) and turns the answer into an OpenHostResponse.
 */
public class OpenNetworkMelveRenServiceImpl implements OpenNetworkService {
    /**
     * One shared base client. client() derives from it with newBuilder, so the derived clients
     * reuse its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public IOpenHostNetCall newCall(final OpenHostRequest request) {
        return new IOpenHostNetCall() {
            // Volatile because cancel normally comes from a different thread than the one blocked
            // in execute. It stays null until execute builds the call.
            private volatile Call call;

            @Override
            public OpenHostResponse execute() {
                try {
                    call = client(request).newCall(toOkHttp(request));
                    // try-with-resources closes the response, so the body must be read fully into
                    // bytes before the block ends.
                    try (Response response = call.execute()) {
                        OpenNetHeaders.Builder headers = new OpenNetHeaders.Builder();
                        // Headers are copied pair by pair by index, so a repeated header name
                        // keeps every value.
                        for (int i = 0; i < response.headers().size(); i++) {
                            headers.addHeader(response.headers().name(i), response.headers().value(i));
                        }
                        ResponseBody body = response.body();
                        OpenHostResponse.Body openBody = body == null ? null : new OpenHostResponse.Body(
                                String.valueOf(body.contentType()), body.bytes());
                        // The url reported is the one asked for, without any appended common
                        // params, and the final argument is the null error of a completed
                        // exchange. A 4xx or 5xx status still takes this path.
                        return new OpenHostResponse(response.code(), response.message(), request.getUrl(), headers.build(), openBody, null);
                    }
                } catch (Exception e) {
                    // Any failure (building, connecting, timing out, cancelling or reading)
                    // becomes status -1 with the exception's message and no body.
                    return new OpenHostResponse(-1, e.getMessage(), request.getUrl(), OpenNetHeaders.empty, null, e);
                }
            }

            @Override
            public OpenHostRequest getRequest() {
                return request;
            }

            @Override
            public void cancel() {
                // Before execute there is no call, so this does nothing. OkHttp's cancel makes a
                // running execute throw, which ends in the -1 response.
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }

    private static OkHttpClient client(OpenHostRequest request) {
        OkHttpClient.Builder builder = CLIENT.newBuilder();
        // A zero or negative timeout keeps the shared client's value, which is OkHttp's default of
        // 10 seconds. For example, readTimeOut 5000 sets a 5-second read timeout.
        if (request.connectTimeOut > 0) {
            builder.connectTimeout(request.connectTimeOut, TimeUnit.MILLISECONDS);
        }
        if (request.readTimeOut > 0) {
            builder.readTimeout(request.readTimeOut, TimeUnit.MILLISECONDS);
        }
        if (request.writeTimeOut > 0) {
            builder.writeTimeout(request.writeTimeOut, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    private static Request toOkHttp(OpenHostRequest request) {
        String url = request.getUrl();
        OpenOptionService options = OpenServiceManager.getInst().getService(OpenOptionService.class);
        // Common params are added only when the request asks for them and the host has registered
        // an option service that returns params.
        if (request.isAddHostCommonParams() && options != null && options.getCommonParams() != null) {
            Uri.Builder uri = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : options.getCommonParams().entrySet()) {
                // appendQueryParameter encodes the value and appends it, so a key already in the
                // url appears twice.
                uri.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = uri.build().toString();
        }
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            // addHeader keeps earlier values for the same name instead of replacing them.
            builder.addHeader(header.getKey(), header.getValue());
        }
        OpenRequestBody body = request.getBody();
        if (body != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The body is first written out to bytes, because OpenRequestBody writes to a stream
            // while RequestBody.create takes an array.
            body.writeTo(out);
            builder.method(request.getMethod(), RequestBody.create(MediaType.parse(body.contentType()), out.toByteArray()));
        } else {
            // OkHttp requires a null body for GET and HEAD. A method that needs a body, such as
            // POST, makes builder.method throw, and execute turns that into a -1 response.
            builder.method(request.getMethod(), null);
        }
        return builder.build();
    }
}
