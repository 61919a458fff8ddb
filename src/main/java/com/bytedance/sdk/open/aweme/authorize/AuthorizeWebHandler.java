/*
 * Offers two ways to authorize: through a host app via HostAppLauncher, or by starting a
 * caller-given web activity with the request bundled as extras. Both routes first stamp this
 * handler's client key on the request, overwriting any key the caller set.
 */
package com.bytedance.sdk.open.aweme.authorize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.common.HostAppLauncher;

/**
 * Sends an authorization request to a host app, or opens it in the web authorization activity.
 */
public class AuthorizeWebHandler {
    private final String clientKey;

    public AuthorizeWebHandler(String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean authorize(Activity activity, Authorization.Request req, ClientConfig clientConfig) {
        req.clientKey = clientKey;
        return HostAppLauncher.launch(activity, req, clientConfig);
    }

    public boolean authorize(Activity activity, Class<?> webActivity, Authorization.Request req) {
        // Only the web route checks for null here; the host-app route leaves that check to
        // HostAppLauncher.
        if (activity == null || req == null) {
            return false;
        }
        req.clientKey = clientKey;
        // Set here because this route bypasses HostAppLauncher, which sets the caller package on
        // the other route.
        req.callerPackage = activity.getPackageName();
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(activity, webActivity);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        return true;
    }
}
