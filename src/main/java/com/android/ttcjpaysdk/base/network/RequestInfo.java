package com.android.ttcjpaysdk.base.network;

import java.util.List;

/**
 * request info
 */
public interface RequestInfo {
    /**
     * request path
     * */
    String getPath();

    /**
     * request header
     * */
    List<NameValuePair> getHeaders();
}
