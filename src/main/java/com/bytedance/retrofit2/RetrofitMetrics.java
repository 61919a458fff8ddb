/*
 * Collects one call's timestamps and flags in public fields. The call path sets them through the
 * mark and set methods, and report logs a summary at the end. Point times are absolute
 * System.currentTimeMillis values. The six fields ending in Ms instead add up durations from
 * matching start and end pairs, so a phase that runs several times is summed. Nothing here is
 * synchronized.
 */
package com.bytedance.retrofit2;

import com.bytedance.common.utility.Logger;

import java.lang.ref.WeakReference;

/**
 * The times (milliseconds since the epoch, 0 when not reached) and facts of one call, from its
 * creation to its callback.
 */
public class RetrofitMetrics {
    /**
     * Lets Retrofit2.Builder take a supplier of fresh instances; Retrofit2.Builder uses
     * RetrofitMetrics::new when none is given.
     */
    public interface Factory {
        RetrofitMetrics createMetrics();
    }

    public static final class RequestInfo {
        /**
         * Held weakly, so recording an error here does not keep the Throwable alive. get may
         * return null once the Throwable is collected.
         */
        public WeakReference<Throwable> throwableRef;
    }

    public static final class Stats {
        public final RequestInfo requestInfo = new RequestInfo();
    }

    public static final class ResponseInfo {
        public boolean received;
    }

    public static final class Detail {
        public final ResponseInfo responseInfo = new ResponseInfo();
    }

    public final Stats stats = new Stats();
    public final Detail detail = new Detail();

    public boolean async;
    public boolean failed;
    public boolean parseSuccess = true;
    /**
     * Stays -1 until setPriority is called; queueSize below stays -1 until setQueueSize is called.
     */
    public int priority = -1;
    public int queueSize = -1;
    public String url;
    public Object extraInfo;
    public String requestContentEncoding;
    public String responseContentEncoding;
    public Object boundCall;

    public long callCreated;
    public long requestBuildStart;
    public long requestBuildEnd;
    public long executeStart;
    public long executeEnd;
    public long dispatchEnd;
    public long callStart;
    public long prepareEnd;
    public long networkStart;
    public long networkEnd;
    public long parseStart;
    public long parseEnd;
    public long callbackStart;
    public long callbackEnd;
    public long reported;
    public long commonParamsMs;
    public long formatUrlMs;
    public long flushRequestsMs;
    public long resolveUrlMs;
    public long updateDnsMs;
    public long updateDnsIpv6Ms;
    /**
     * Start stamps for the summed phases. Each start call overwrites its stamp.
     */
    private long commonParamsStart;
    private long formatUrlStart;
    private long flushRequestsStart;
    private long resolveUrlStart;
    private long updateDnsStart;
    private long updateDnsIpv6Start;

    private static long now() {
        return System.currentTimeMillis();
    }

    public void markCallCreated() {
        callCreated = now();
    }

    public void markRequestBuildStart() {
        requestBuildStart = now();
    }

    public void markRequestBuildEnd() {
        requestBuildEnd = now();
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setQueueSize(int queueSize) {
        this.queueSize = queueSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void markExecuteStart() {
        executeStart = now();
    }

    public void markExecuteEnd() {
        executeEnd = now();
    }

    public void markDispatchEnd() {
        dispatchEnd = now();
    }

    public void markCallStart() {
        callStart = now();
    }

    public void markPrepareEnd() {
        prepareEnd = now();
    }

    public void markNetworkStart() {
        networkStart = now();
    }

    public void markNetworkEnd() {
        networkEnd = now();
    }

    public void markParseStart() {
        parseStart = now();
    }

    public void markParseEnd() {
        parseEnd = now();
    }

    public void markCallbackStart() {
        callbackStart = now();
    }

    public void markCallbackEnd() {
        callbackEnd = now();
    }

    public void markFailed() {
        failed = true;
    }

    public void commonParamsStart() {
        commonParamsStart = now();
    }

    public void commonParamsEnd() {
        // Adds the time elapsed since the last commonParamsStart. For example, runs of 3 ms and
        // then 5 ms leave commonParamsMs at 8. The other end methods below sum the same way.
        commonParamsMs += now() - commonParamsStart;
    }

    public void formatUrlStart() {
        formatUrlStart = now();
    }

    public void formatUrlEnd() {
        formatUrlMs += now() - formatUrlStart;
    }

    public void flushRequestsStart() {
        flushRequestsStart = now();
    }

    public void flushRequestsEnd() {
        flushRequestsMs += now() - flushRequestsStart;
    }

    public void resolveUrlStart() {
        resolveUrlStart = now();
    }

    public void resolveUrlEnd() {
        resolveUrlMs += now() - resolveUrlStart;
    }

    public void updateDnsStart() {
        updateDnsStart = now();
    }

    public void updateDnsEnd() {
        updateDnsMs += now() - updateDnsStart;
    }

    public void updateDnsIpv6Start() {
        updateDnsIpv6Start = now();
    }

    public void updateDnsIpv6End() {
        updateDnsIpv6Ms += now() - updateDnsIpv6Start;
    }

    public void bindCall(Object call) {
        boundCall = call;
    }

    /**
     * Closes the record: the call's total time, from creation, is logged in debug builds.
     */
    public void report() {
        reported = now();
        if (Logger.debug()) {
            // The total is reported minus callCreated, and network is networkEnd minus
            // networkStart. For example, a call created at 1000 and reported at 1250, with network
            // from 1100 to 1200, logs "in 250 ms, network 100 ms".
            Logger.d("RetrofitMetrics", (failed ? "failed " : "done ") + url + " in " + (reported - callCreated) + " ms, network " + (networkEnd - networkStart) + " ms");
        }
    }
}
