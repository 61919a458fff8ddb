/*
 * A header name paired with its value, as returned by RequestInfo.getHeaders.
 */
package com.android.ttcjpaysdk.base.network;

public interface NameValuePair {
    String getName();

    String getValue();
}
