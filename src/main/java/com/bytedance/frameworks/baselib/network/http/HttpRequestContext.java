/*
 * Per-request record of monitoring and retry state that one request carries through the client. A
 * sender fills in the host, URL, request id and status. The nested Monitor then turns its timing
 * into a duration and writes everything to JSON for a report. The verify and retry timers work in
 * begin/end pairs on a monotonic clock, and each pair adds to a running total.
 */
package com.bytedance.frameworks.baselib.network.http;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the client knows of one request for monitoring and retries: its times, its tag, the
 * retries it went through.
 */
public class HttpRequestContext {
    public String apiTag;
    public long startTime;
    public long endTime;
    public boolean monitorDisabled;
    public boolean sampled;
    public boolean retried;
    public boolean retriedForAccount;
    public boolean domainRetried;
    public boolean bdTuringFallback;
    public String retryKey;
    public HostRouter hostRouter;
    public ReadObserver readObserver;
    /**
     * Atomic, so concurrent code paths can test-and-set it in one step instead of reading and
     * writing a plain boolean.
     */
    public final AtomicBoolean reportedFlag = new AtomicBoolean(false);
    /**
     * Created once with the context and never replaced, so every holder of the context sees the
     * same request info and options.
     */
    public final Monitor monitor = new Monitor();

    /**
     * Told when the response body is being read.
     */
    public interface ReadObserver {
        void onReadStart();

        void onReadEnd();
    }

    public static class Timing {
        /**
         * A value of -1 means the time was never set; prepare checks for this before computing a
         * duration.
         */
        public long startTime = -1L;
        public long endTime = -1L;
        public long startNanos = -1L;
    }

    public static class RequestInfo {
        public final Timing timing = new Timing();
        public long requestId;
        public String url;
        public int status;

        public long getRequestId() {
            return requestId;
        }
    }

    /**
     * The monitored facts and the time spent verifying and retrying.
     */
    public static class Monitor {
        public final RequestInfo request = new RequestInfo();
        public final HttpRequestOptions options = new HttpRequestOptions();
        public long foregroundTime;
        /**
         * Stays at -1 until prepare finds valid start and end times.
         */
        public long duration = -1L;
        private long verifyStart;
        private long domainRetryStart;
        private long accountRetryStart;
        public long verifyMs;
        public long domainRetryMs;
        public long accountRetryMs;

        public void setForegroundTime(long foregroundTime) {
            this.foregroundTime = foregroundTime;
        }

        /**
         * Closes the timing before a report.
         */
        public void prepare() {
            // Needs a set start and an end no earlier than it. For example, start 1000 and end
            // 1250 give 250. With start still at -1, or end before start, duration keeps its old
            // value.
            if (request.timing.startTime >= 0 && request.timing.endTime >= request.timing.startTime) {
                duration = request.timing.endTime - request.timing.startTime;
            }
        }

        /**
         * Under org.json, putting a null host or URL drops the key instead of writing null. The
         * three timer totals are written even when zero.
         */
        public void fillJson(JSONObject json) throws JSONException {
            json.put("host", options.host);
            json.put("url", request.url);
            json.put("status", request.status);
            json.put("start", request.timing.startTime);
            json.put("duration", duration);
            json.put("foreground_time", foregroundTime);
            json.put("verify", verifyMs);
            json.put("domain_retry", domainRetryMs);
            json.put("account_retry", accountRetryMs);
        }

        /**
         * Overwrites any start time not yet closed, so nested begin calls on the same timer lose
         * the outer interval.
         */
        public void beginVerify() {
            verifyStart = SystemClock.elapsedRealtime();
        }

        public void endVerify() {
            // Adds instead of assigning, so two verifications of 30 ms and 20 ms report 50. If
            // endVerify runs without a begin, the start is 0 and the whole uptime gets added.
            verifyMs += SystemClock.elapsedRealtime() - verifyStart;
        }

        public void beginDomainRetry() {
            domainRetryStart = SystemClock.elapsedRealtime();
        }

        public void endDomainRetry() {
            domainRetryMs += SystemClock.elapsedRealtime() - domainRetryStart;
        }

        public void beginAccountRetry() {
            accountRetryStart = SystemClock.elapsedRealtime();
        }

        public void endAccountRetry() {
            accountRetryMs += SystemClock.elapsedRealtime() - accountRetryStart;
        }
    }
}
