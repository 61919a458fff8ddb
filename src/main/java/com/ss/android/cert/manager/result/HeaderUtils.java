/*
 * Keeps one EventListener, given at construction and returned unchanged by getListener, and offers
 * buildHeaders as a static helper that needs no instance.
 */
package com.ss.android.cert.manager.result;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of the cert pages and requests. Built on a flow, it also lets the requests of that flow
 * report to it.
 */
public class HeaderUtils {
    private final EventListener listener;

    /**
     * Its two methods have the same signatures as AnalyticsHub.reportException and
     * reportCertEvent, so a listener can forward to them directly.
     */
    public interface EventListener {
        void reportException(Throwable exception, int errorCode);

        void reportCertEvent(String event, CertResponse flowStatus, Integer reportEventLevel, org.json.JSONObject params, String otherMessage);
    }

    public HeaderUtils(EventListener listener) {
        this.listener = listener;
    }

    public EventListener getListener() {
        return listener;
    }

    /** A copy of the request's headers, never null. */
    public static Map<String, String> buildHeaders(Map<String, String> headers) {
        Map<String, String> result = new HashMap<>();
        if (headers != null) {
            result.putAll(headers);
        }
        return result;
    }
}
