/*
 * Collects the details of one network request through the RequestListener setters and, in
 * onFinish, hands them to a NetworkMonitor together with the elapsed time and extra JSON. The
 * setters only store values, so they must be called before onFinish for their values to be
 * reported. Each tracker gets a process-wide sequence number, used both in its request id and as
 * index_id.
 */
package com.bytedance.applog.monitor.request;

import android.util.Base64;

import com.bytedance.applog.monitor.v3.impl.NetworkMonitor;
import com.bytedance.bdinstall.NetworkException;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestTracker implements RequestListener {

    /**
     * Shared across all trackers so that every instance gets a distinct, increasing index.
     */
    private static final AtomicInteger REQUEST_COUNTER = new AtomicInteger(0);

    private final NetworkMonitor reporter;
    private final String requestId;
    private final String url;
    private final long startTime;
    private final int index;
    private long contentLength;
    private boolean compressed;
    private int statusCode;
    private int errorCode;
    private long requestBodyLength;
    private byte[] requestBody;
    private String message;


    public RequestTracker(NetworkMonitor reporter, String monitorId, String url) {
        this.reporter = reporter;
        this.index = REQUEST_COUNTER.incrementAndGet();
        // For example, monitorId "net" on the third tracker created gives "net_3".
        this.requestId = monitorId + "_" + this.index;
        this.url = url;
        // Start of the duration measured in onFinish, also sent as start_time.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void setContentLength(long length) {
        this.contentLength = length;
    }

    @Override
    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void setRequestBody(byte[] requestBody) {
        if (requestBody != null) {
            // A non-null body replaces any length passed to setContentLength, so whichever call
            // comes last decides; a null body leaves both fields unchanged.
            this.contentLength = requestBody.length;
            this.requestBody = requestBody;
        }
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setRequestBodyString(String requestBodyStr) {
        if (requestBodyStr != null) {
            // Counts UTF-16 characters, not bytes, and stays 0 if never set or given null.
            this.requestBodyLength = requestBodyStr.length();
        }
    }

    @Override
    public void setError(Throwable throwable) {
        StringBuilder errorBuilder = new StringBuilder();
        // A network failure gives its response code as the error code and a message
        // "rhe:<message>", plus ",cause:<cause message>" when the cause has a message; any other
        // throwable gives "e:<message>".
        if (ZeusTransformUtils.instanceOf(throwable, NetworkException.class)) {
            NetworkException exception = (NetworkException) ZeusTransformUtils.preCheckCast(throwable, NetworkException.class, "com.bytedance.minigame.transfer.plugin");
            this.setErrorCode(exception.getResponseCode());
            errorBuilder.append("rhe:").append(exception.getMessage());
            Throwable cause = throwable.getCause();
            if (cause != null) {
                if (cause.getMessage() != null) {
                    setMessage(cause.getMessage());
                    errorBuilder.append(",cause:").append(cause.getMessage());
                }
            }
        } else {
            errorBuilder.append("e:").append(throwable.getMessage());
        }
        // This final call replaces any message set above, so the combined string is what gets
        // reported.
        setMessage(errorBuilder.toString());
    }

    @Override
    public void onFinish() {
        long endTime = System.currentTimeMillis();
        long duration = endTime - this.startTime;
        JSONObject extraInfo = new JSONObject();
        // Up to the first 100 body bytes are attached as Base64 only when the message is exactly
        // "error data" or "emptydata", ignoring case; messages built by setError start with a
        // prefix, so they never match.
        if (this.requestBody != null && ("error data".equalsIgnoreCase(this.message) || "emptydata".equalsIgnoreCase(this.message))) {
            String firstBytes100 = Base64.encodeToString(this.requestBody, 0, Math.min(this.requestBody.length, 100), 0);
            try {
                extraInfo.put("req_body_first_100bytes", firstBytes100);
            } catch (JSONException e) {
                // ignore
            }
        }
        try {
            extraInfo.put("start_time", startTime);
            extraInfo.put("index_id", index);
        } catch (JSONException e) {
            // ignore
        }
        reporter.onRequestFinished(this.requestId, this.url, this.contentLength, this.compressed, this.statusCode,
                this.errorCode, this.requestBodyLength, this.message, duration, extraInfo);
        // Drops the body reference after reporting; a second onFinish would report again without
        // the body excerpt.
        this.requestBody = null;
    }

}
