package com.android.ttcjpaysdk.base.network;

/**
 * Request info get callback
 */
public interface RequestInfoListener {
    /**
     * Request info get callback
     * @param requestInfo requestInfo
     */
    void onRequestInfo(RequestInfo requestInfo);
}
