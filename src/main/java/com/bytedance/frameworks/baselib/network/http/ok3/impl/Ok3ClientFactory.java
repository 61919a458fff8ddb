/*
 * Bridges the HttpApi interface to one shared OkHttpClient. newCall wraps each request in an
 * Ok3RawCall, and execute does the steps in order. It builds the final URL with urlOf, converts
 * the request with toOkRequest, runs the OkHttp call, converts the answer with toRawResponse, then
 * reports elapsed time and status to NetworkHub as a sample or an error. A fresh
 * HttpRequestContext per execution holds the host, URL, request id and status for that report.
 * cancel and execute may run on different threads and share a volatile flag and call.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import android.content.Context;

import com.bytedance.frameworks.baselib.network.http.HttpApi;
import com.bytedance.frameworks.baselib.network.http.HttpRequestContext;
import com.bytedance.frameworks.baselib.network.http.NetworkHub;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchManager;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchRequest;
import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.DispatchResponse;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.b.RawCall;
import com.bytedance.retrofit2.b.RawResponse;
import com.bytedance.retrofit2.b.Request;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * The OkHttp client behind the Retrofit fork: each {@link Request} becomes an OkHttp call, and
 * its answer a {@link RawResponse}.
 */
public final class Ok3ClientFactory implements HttpApi {
    /**
     * Volatile so the double-checked locking in getClient publishes a fully built factory to other
     * threads.
     */
    private static volatile Ok3ClientFactory instance;

    /** Built by the stack's client builder; the bridge itself sends no cookies. */
    private final OkHttpClient client = new OkHttp3ClientBuilder().getOrCreateClient(false);

    private Ok3ClientFactory() {
    }

    /**
     * Creates the factory under the class lock only on the first call. Every later caller gets the
     * same instance, and with it the same OkHttpClient and connection pool.
     */
    public static HttpApi getClient(Context context) {
        if (instance == null) {
            synchronized (Ok3ClientFactory.class) {
                if (instance == null) {
                    instance = new Ok3ClientFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public RawCall newCall(Request request) {
        // Creates a new Ok3RawCall for each call; a call object holds its own cancel flag and
        // timeout.
        return new Ok3RawCall(client, request);
    }

    /**
     * The URL to send: with the common parameters when the request asks for them, as the URL
     * dispatch rewrites it (a dropped request fails with the drop code), then with the host the
     * DNS resolver chose.
     */
    static String urlOf(Request request) throws IOException {
        String url = request.getUrl();
        // Common parameters go in before the dispatch, so dispatch rules match against the full
        // URL.
        if (request.isAddCommonParam()) {
            url = NetworkHub.rewriteUrl(url, false, request.getMetrics());
        }
        // The dispatch gets a copy of the header list, so it works on its own list and not the
        // request's.
        DispatchResponse dispatched = DispatchManager.getInstance().dispatch(new DispatchRequest(url, request.getMethod(), new ArrayList<>(request.getHeaders())));
        if (dispatched.message.isEmpty()) {
            throw new IOException("dropped by URL dispatch, code " + dispatched.code);
        }
        // Host resolution comes last, so it acts on whatever host the dispatch produced.
        return NetworkHub.resolveUrlWithMetrics(dispatched.message, request.getMetrics());
    }

    /**
     * Copies every header in order, keeping duplicate names. It wraps the body so OkHttp streams
     * it from the TypedOutput without buffering, and uses the request's method as given.
     */
    static okhttp3.Request toOkRequest(Request request, String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        // A header with a null name or value is skipped, because OkHttp's addHeader rejects nulls.
        for (Header header : request.getHeaders()) {
            if (header.getName() != null && header.getValue() != null) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        final TypedOutput body = request.getBody();
        RequestBody requestBody = null;
        if (body != null) {
            // A body without a MIME type is sent with no Content-Type from this wrapper.
            final MediaType mediaType = body.getMimeType() == null ? null : MediaType.parse(body.getMimeType());
            requestBody = new RequestBody() {
                @Override
                public MediaType contentType() {
                    return mediaType;
                }

                @Override
                public long contentLength() {
                    // Reports the TypedOutput's own length; OkHttp uses it for Content-Length when
                    // it isn't negative.
                    return body.length();
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Writes through the sink's OutputStream, so the body is produced only when
                    // OkHttp actually sends the request.
                    body.writeTo(sink.outputStream());
                }
            };
        } else if ("POST".equals(request.getMethod()) || "PUT".equals(request.getMethod()) || "PATCH".equals(request.getMethod())) {
            // OkHttp refuses POST, PUT and PATCH without a body, so a bodiless request of those
            // methods gets an empty one. Other methods get a null body.
            requestBody = RequestBody.create(null, new byte[0]);
        }
        builder.method(request.getMethod(), requestBody);
        return builder.build();
    }

    /**
     * The answer with its headers; a streaming request keeps the body open for the reader, any
     * other reads it into memory and closes it.
     */
    static RawResponse toRawResponse(Request request, Response response) throws IOException {
        // Copies OkHttp's headers by index, keeping their order and any repeated names.
        List<Header> headers = new ArrayList<>();
        okhttp3.Headers okHeaders = response.headers();
        for (int i = 0; i < okHeaders.size(); i++) {
            headers.add(new Header(okHeaders.name(i), okHeaders.value(i)));
        }
        final ResponseBody body = response.body();
        TypedInput typedInput = null;
        if (body != null) {
            final String mimeType = body.contentType() == null ? null : body.contentType().toString();
            // Streaming leaves the body open. The reader of openStream then owns the stream and
            // must close it, or the connection stays in use.
            if (request.isStreaming()) {
                // Read once up front; OkHttp gives -1 when the length is unknown, and that value
                // is passed on as is.
                final long length = body.contentLength();
                typedInput = new TypedInput() {
                    @Override
                    public String getMimeType() {
                        return mimeType;
                    }

                    @Override
                    public long length() {
                        return length;
                    }

                    @Override
                    public InputStream openStream() {
                        return body.byteStream();
                    }
                };
            } else {
                try {
                    // Reads the whole body into memory before the size check, so the check caps
                    // what is returned, not what is read.
                    byte[] bytes = body.bytes();
                    // A limit of 0 or less means no limit. With a limit of 1024, a 2048-byte body
                    // throws, and the finally still closes it.
                    if (request.getMaxLength() > 0 && bytes.length > request.getMaxLength()) {
                        throw new IOException("response body is " + bytes.length + " bytes, more than " + request.getMaxLength());
                    }
                    typedInput = new TypedByteArray(mimeType, bytes);
                } finally {
                    body.close();
                }
            }
        }
        // The URL comes from the request that produced the response, so it reflects any redirects
        // OkHttp followed.
        return new RawResponse(response.request().url().toString(), response.code(), response.message(), headers, typedInput);
    }

    /**
     * Runs one request once on the shared client. The cancel flag and call are volatile so cancel
     * can run from another thread while execute blocks.
     */
    static final class Ok3RawCall implements RawCall {
        private final OkHttpClient client;
        private final Request request;
        private volatile Call call;
        private volatile boolean canceled;
        /**
         * Zero or less means the shared client's own timeouts apply.
         */
        private long timeoutMillis;

        Ok3RawCall(OkHttpClient client, Request request) {
            this.client = client;
            this.request = request;
        }

        /**
         * Produces the RawResponse and reports each finished attempt to NetworkHub. The elapsed
         * time is measured on the wall clock from just before the OkHttp call is created.
         */
        @Override
        public RawResponse execute() throws IOException {
            OkHttpClient target = client;
            // A positive timeout builds a derived client. newBuilder shares the base client's
            // connection pool and dispatcher, and sets all three timeouts to the same value.
            if (timeoutMillis > 0) {
                target = client.newBuilder()
                        .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                        .build();
            }
            // An IOException from urlOf, such as a dropped dispatch, is thrown before the try, so
            // it is never reported to monitorApiError.
            String url = urlOf(request);
            HttpRequestContext context = new HttpRequestContext();
            context.monitor.options.host = request.getHost();
            context.monitor.request.url = url;
            context.monitor.request.requestId = request.getRequestId();
            long start = System.currentTimeMillis();
            // The call is published before the flag check, so a cancel arriving now either sees
            // the call or has already set the flag checked next.
            call = target.newCall(toOkRequest(request, url));
            // Covers a cancel that arrived before the call existed; execute then fails with an
            // IOException that goes through the error report.
            if (canceled) {
                call.cancel();
            }
            try {
                // Status is recorded only after the body is converted, so a body-size failure is
                // reported as an error without a status.
                RawResponse response = toRawResponse(request, call.execute());
                context.monitor.request.status = response.getStatus();
                NetworkHub.monitorApiSample(System.currentTimeMillis() - start, start, url, request.getPath(), context);
                return response;
            } catch (IOException e) {
                // Reports the failure with the same timing and context, then rethrows it unchanged
                // to the caller.
                NetworkHub.monitorApiError(System.currentTimeMillis() - start, start, url, request.getPath(), context, e);
                throw e;
            }
        }

        @Override
        public void cancel() {
            // Sets the flag first, so an execute that hasn't created its call yet cancels it as
            // soon as it does.
            canceled = true;
            if (call != null) {
                call.cancel();
            }
        }

        /**
         * Returns true only while no OkHttp call exists; once execute has created one, it returns
         * false.
         */
        @Override
        public boolean setTimeout(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return call == null;
        }
    }
}
