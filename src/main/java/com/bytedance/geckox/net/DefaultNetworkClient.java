/*
 * Implements NetworkClient over one shared OkHttpClient with 10-second connect, read and write
 * timeouts. Every request runs synchronously on the calling thread through execute, so callers
 * must stay off Android's main thread. fetchPackage, postForm and fetchPushStats go through send,
 * which copies the answer into a NetResponse, while downloadTo streams into the buffer. Any
 * failure becomes a RuntimeException that names the url.
 */
package com.bytedance.geckox.net;

import android.util.Pair;

import com.bytedance.geckox.buffer.impl.PositionedBuffer;
import com.bytedance.geckox.utils.CloseableUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The package updater's HTTP client over OkHttp: package checks post JSON, downloads stream into
 * the buffer from its start.
 */
public class DefaultNetworkClient implements NetworkClient {
    /**
     * The utf-8 charset makes RequestBody.create encode the JSON string as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * All calls share this client and therefore its connection pool. Because it is protected,
     * subclasses can reach it.
     */
    protected final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    @Override
    public NetResponse fetchPackage(String url, String request) {
        return send(new Request.Builder().url(url).post(RequestBody.create(JSON, request)).build());
    }

    @Override
    public void downloadTo(String url, long length, PositionedBuffer sink) {
        InputStream in = null;
        // If execute throws before a response arrives, code stays 0 and the message reads "code:
        // 0".
        int code = 0;
        try {
            Response response = httpClient.newCall(new Request.Builder().get().url(url).build()).execute();
            code = response.code();
            in = response.body().byteStream();
            // A non-2xx status fails after its code is recorded; for example, a 404 gives
            // "downloadFile failed, code: 404".
            if (!response.isSuccessful()) {
                throw new IOException("unexpected http status");
            }
            byte[] buffer = new byte[2048];
            // Positions start at 0 on every call, so they are absolute offsets into the target.
            // For example, reads of 2048 and then 100 bytes are written at 0 and 2048.
            long position = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(position, buffer, 0, read);
                position += read;
            }
            sink.flush();
        } catch (Exception e) {
            throw new RuntimeException("downloadFile failed, code: " + code + ", url:" + url + ", caused by:" + e.getMessage(), e);
        } finally {
            // Runs on every path, including failures after the stream was opened.
            CloseableUtils.closeQuietly(in);
        }
    }

    /**
     * Posts the pairs as form fields.
     */
    @Override
    public NetResponse postForm(String url, List<Pair<String, String>> params) {
        FormBody.Builder form = new FormBody.Builder();
        // A null list posts an empty form.
        if (params != null) {
            for (Pair<String, String> pair : params) {
                form.add(pair.first, pair.second);
            }
        }
        return send(new Request.Builder().url(url).post(form.build()).build());
    }

    @Override
    public NetResponse fetchPushStats(String url) {
        return send(new Request.Builder().get().url(url).build());
    }

    private NetResponse send(Request request) {
        // The try-with-resources block closes the response after its body has been read into a
        // string.
        try (Response response = httpClient.newCall(request).execute()) {
            Map<String, String> headers = new HashMap<>();
            for (String name : response.headers().names()) {
                // response.header returns the last value of a repeated name, so only one value per
                // header survives.
                headers.put(name, response.header(name));
            }
            // A non-2xx answer is returned, not thrown; only I/O failures raise.
            return new NetResponse(headers, response.body() == null ? null : response.body().string(), response.code(), response.message());
        } catch (IOException e) {
            throw new RuntimeException("request failed, url:" + request.url() + ", caused by:" + e.getMessage(), e);
        }
    }
}
