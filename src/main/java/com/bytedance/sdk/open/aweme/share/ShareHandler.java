/*
 * share writes this handler's client key into the request, replacing any key already there, then
 * returns what HostAppLauncher.launch returns for the activity, request and config.
 */
package com.bytedance.sdk.open.aweme.share;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.common.HostAppLauncher;

/**
 * Sends a share request to the chosen host app.
 */
public class ShareHandler {
    private final String clientKey;

    public ShareHandler(Context context, String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean share(Activity activity, ShareModel.ShareRequest req, ClientConfig clientConfig) {
        req.mClientKey = clientKey;
        return HostAppLauncher.launch(activity, req, clientConfig);
    }
}
