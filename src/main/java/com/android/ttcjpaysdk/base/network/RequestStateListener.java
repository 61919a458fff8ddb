package com.android.ttcjpaysdk.base.network;

/**
 * Request state callback
 */
public interface RequestStateListener {
    /**
     * Request start callback
     * */
    void onRequestStart();

    /**
     * Request end callback
     * */
    void onRequestEnd();
}
