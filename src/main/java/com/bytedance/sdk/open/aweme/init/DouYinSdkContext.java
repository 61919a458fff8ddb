/*
 * One shared holder whose volatile config lets a config set by init on one thread be seen by
 * getters on others. Before init, or after init(null), getContext and getClientKey return null and
 * isDebug returns false; a new init swaps the whole config at once.
 */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

/**
 * The open SDK's current set-up, as DouYinApi.init gave it. The test environments (boe, ppe) are
 * off unless a config turns them on.
 */
public class DouYinSdkContext {
    private static final DouYinSdkContext INST = new DouYinSdkContext();

    private volatile DouYinOpenSDKConfig config;

    public static DouYinSdkContext inst() {
        return INST;
    }

    public void init(DouYinOpenSDKConfig config) {
        this.config = config;
    }

    public Context getContext() {
        return config == null ? null : config.context;
    }

    public String getClientKey() {
        return config == null ? null : config.clientKey;
    }

    public boolean isDebug() {
        return config != null && config.debug;
    }

    public boolean isBoe() {
        return false;
    }

    public String getBoeProd() {
        return null;
    }

    public boolean isPpe() {
        return false;
    }

    public String getPpeProd() {
        return null;
    }
}
