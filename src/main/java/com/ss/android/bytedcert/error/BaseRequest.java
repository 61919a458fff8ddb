/*
 * Abstract base for requests, exposing a URL that subclasses assign through mUrl.
 */
package com.ss.android.bytedcert.error;

public abstract class BaseRequest {

    protected String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
