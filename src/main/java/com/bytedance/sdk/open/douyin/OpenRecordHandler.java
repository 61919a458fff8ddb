package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.common.HostAppLauncher;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

/**
 * Sends an open-record request to the chosen host app.
 */
public class OpenRecordHandler {
    public OpenRecordHandler(String clientKey) {
    }

    public boolean open(Activity activity, OpenRecord.Request request, ClientConfig clientConfig) {
        return HostAppLauncher.launch(activity, request, clientConfig);
    }
}
