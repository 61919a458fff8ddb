/*
 * Deprecated listener that takes timestamps for the phases of a request: DNS, connect, TLS,
 * request, first byte, response and total time. It also receives an error message, and through
 * appendExtra a JSON object for extra fields.
 */
package com.bytedance.retrofit2;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public interface MetricsListener {
    /**
     * Declared to throw JSONException, so callers must handle failures raised while it works on
     * the given JSONObject.
     */
    @Deprecated
    void appendExtra(JSONObject extra) throws JSONException;

    @Deprecated
    void setConnectEnd(long timestamp);

    @Deprecated
    void setConnectStart(long timestamp);

    @Deprecated
    void setDnsEnd(long timestamp);

    @Deprecated
    void setDnsStart(long timestamp);

    @Deprecated
    void setErrorMessage(String message);

    @Deprecated
    void setFirstByteTime(long timestamp);

    @Deprecated
    void setRequestEndTime(long timestamp);

    @Deprecated
    void setRequestStartTime(long timestamp);

    @Deprecated
    void setResponseEndTime(long timestamp);

    @Deprecated
    void setResponseStartTime(long timestamp);

    @Deprecated
    void setTlsEnd(long timestamp);

    @Deprecated
    void setTlsStart(long timestamp);

    @Deprecated
    void setTotalTime(long timestamp);
}
