/*
 * Fills in the caller fields and open extra data on a request and reports the call. It then writes
 * the request, the client key and the SDK version into a bundle and starts the host activity
 * explicitly by component. The request is changed in place, so the caller sees those fields set
 * afterwards.
 */
package com.bytedance.sdk.open.aweme.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;

/**
 * Sends a request to the host app chosen in the ClientConfig (package in shareUrl, activity in
 * shareTitle). The reply comes back to the caller's entry activity, named by callerLocalEntry.
 */
public class HostAppLauncher {
    private static final String TAG = "HostAppLauncher";

    public static boolean launch(Activity activity, BaseReq req, ClientConfig config) {
        // Both parts of the component must be present. If any piece is missing, the method returns
        // false before the request is touched.
        if (activity == null || req == null || config == null || config.shareUrl == null || config.shareTitle == null) {
            return false;
        }
        req.callerPackage = activity.getPackageName();
        // An entry set by the caller is kept. Otherwise the app's package is joined to the
        // config's caller package; for example, "com.app" and "x.Entry" give "com.app.x.Entry".
        if (req.callerLocalEntry == null) {
            req.callerLocalEntry = activity.getPackageName() + "." + config.getCallerPackage();
        }
        req.openExtraData = config.getOpenExtraData();
        // The report happens before the start, so it is sent even when the start fails.
        OpenExtraUtils.reportCallHostApp(req.openExtraData);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString("_aweme_open_sdk_params_client_key", config.getClientKey());
        bundle.putString("_aweme_open_sdk_params_caller_sdk_version", config.getSdkVersion());
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(config.shareUrl, config.shareTitle));
        intent.putExtras(bundle);
        // startActivity throws when the component is missing or not exported; that case is logged
        // and returns false.
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils2.error(TAG, "launch failed", e);
            return false;
        }
    }
}
