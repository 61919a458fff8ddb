/*
 * Holds a context, a link and host info for a scheme page, each set through a setter that returns
 * the same builder so calls chain.
 */
package com.android.ttcjpaysdk.base.service.bean;

import android.content.Context;

import org.json.JSONObject;

/**
 * A scheme link to open as an H5 page: its "url" query parameter is the page.
 */
public class H5SchemeParamBuilder {
    private Context context;
    /**
     * The link is stored exactly as given; no query parameter is parsed here.
     */
    private String url;
    private JSONObject hostInfo;

    public H5SchemeParamBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public H5SchemeParamBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The JSONObject is kept by reference, not copied.
     */
    public H5SchemeParamBuilder setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getUrl() {
        return url;
    }

    public JSONObject getHostInfo() {
        return hostInfo;
    }
}
