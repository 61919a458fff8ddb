package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.common.HostAppLauncher;

/**
 * Sends an IM request to the chosen host app.
 */
public class ImHandler {
    public ImHandler(String clientKey) {
    }

    public boolean send(Activity activity, ImModel.ImRequest req, ClientConfig clientConfig) {
        return HostAppLauncher.launch(activity, req, clientConfig);
    }
}
