/*
 * Holds the process-wide HTTP client used for plain GET, form POST and raw-body requests.
 * Subclasses implement sendGet, sendForm and sendBody; the convenience methods get, post and
 * sendBytes build a RequestOptions and delegate to them. Callers reach the client through
 * getInstance, which returns whatever was last registered with setInstance. gzip is a standalone
 * helper that sendBytes uses to compress a request body before sending it.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * this class is used to send requests to a server;
 * user can supply own impl
 * <p>
 * after the impl is ready,user must use the method {@link #setInstance(BaseHttpClient)} to
 * register the instance
 */
public abstract class BaseHttpClient {

    // 8 KB
    private static final int BUFFER_SIZE = 8192;
    /**
     * Starts as an UnimplementedHttpClient, so every request made before setInstance registers a
     * real client fails with "not implemented".
     */
    private static BaseHttpClient instance = new UnimplementedHttpClient();

    public static void setInstance(BaseHttpClient instance) {
        // A null argument, or the instance already registered, leaves the current client
        // unchanged.
        if (instance != null && instance != BaseHttpClient.instance) {
            BaseHttpClient.instance = instance;
        }
    }

    public static BaseHttpClient getInstance() {
        return instance;
    }

    /**
     * An empty input still yields a non-empty result, because the gzip header and trailer are
     * always written.
     */
    public static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream baos = null;
        GZIPOutputStream gout = null;
        try {
            baos = new ByteArrayOutputStream(BUFFER_SIZE);
            gout = new GZIPOutputStream(baos);
            gout.write(b);
            // Closing before toByteArray writes the gzip trailer into baos; nulling gout then
            // stops the finally block from closing it a second time.
            gout.close();
            gout = null;
            return baos.toByteArray();
        } finally {
            if (gout != null) {
                gout.close();
            }
        }
    }

    public abstract String sendGet(String url, Map<String, String> headers, RequestOptions config) throws IOException;

    /**
     * Sends no extra headers and always sets forceRefresh to true.
     */
    public String get(String url) throws IOException {
        RequestOptions ro = new RequestOptions();
        ro.forceRefresh = true;
        return sendGet(url, null, ro);
    }

    public String post(String url, List<Pair<String, String>> params) throws HttpException {
        params = (List<Pair<String, String>>) ZeusTransformUtils.wrapperContextForParams(params, List.class, "com.bytedance.minigame.transfer.plugin");

        RequestOptions ro = new RequestOptions();
        ro.forceRefresh = true;
        return sendForm(url, params, null, ro);
    }

    public abstract String sendForm(String url, List<Pair<String, String>> params,
                                    Map<String, String> headers, RequestOptions config) throws HttpException;

    /**
     * For example, zip true and contentType "application/json" produce the headers
     * Content-Encoding: gzip and Content-Type: application/json, and sendBody receives the
     * compressed bytes.
     */
    public String sendBytes(String url, byte[] content, boolean zip, String contentType, boolean ipv6) throws HttpException {
        Map<String, String> headers = new HashMap<String, String>();
        if (zip) {
            try {
                content = gzip(content);
                headers.put("Content-Encoding", "gzip");
            } catch (Exception e) {
                throw new HttpException(0, e.getMessage());
            }
        }
        if (!StringUtils.isEmpty(contentType)) {
            headers.put("Content-Type", contentType);
        }
        RequestOptions ro = new RequestOptions();
        ro.forceRefresh = ipv6;

        return sendBody(url, content, headers, ro);
    }

    public abstract String sendBody(String url, byte[] content, Map<String, String> headers, RequestOptions config) throws HttpException;

    /**
     * Default implementation returns null; subclasses may override.
     */
    public byte[] execute(String url, byte[] data, Map<String, String> headers, RequestOptions config) {
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");

        return null;
    }

    /**
     * Carries per-request settings into the abstract send methods; every field defaults to null or
     * false.
     */
    public static class RequestOptions {
        public Map<String, String> headers;
        public boolean retryOnFailure;
        public boolean forceRefresh;
    }
}
