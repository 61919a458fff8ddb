/*
 * Hands an ability request straight to HostAppLauncher, which fills in the caller fields, bundles
 * the request and starts the host activity named in the ClientConfig.
 */
package com.bytedance.sdk.open.aweme.ability;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.common.HostAppLauncher;

/**
 * Sends a common-ability request to the chosen host app.
 */
public class CommonHandler {
    public CommonHandler(Context context, String clientKey) {
    }

    public boolean handle(Activity activity, AbilityConstants.AbilityDataReq req, ClientConfig clientConfig) {
        // False when the launcher is missing the activity, request or host target, or when the
        // start fails.
        return HostAppLauncher.launch(activity, req, clientConfig);
    }
}
