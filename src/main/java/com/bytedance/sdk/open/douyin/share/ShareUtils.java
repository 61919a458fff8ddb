/*
 * Grants read access on a Uri to a fixed list of app packages plus the package of every host that
 * HostApp.resolveHosts returns under the AUTO strategy. The context is wrapped through
 * ZeusTransformUtils first, and all grants go through that wrapped context. Failures are logged
 * and never thrown to the caller.
 */
package com.bytedance.sdk.open.douyin.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.tt.HostApp;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.Set;

public class ShareUtils {

    private static final String TAG = "OpenShareUtils";

    /**
     * Grants read access to the uri to the known host app packages.
     */
    public static void grantUriPermissionToApps(Context context, Uri uri) {
        Context wrapperContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // If either the wrapped context or the Uri is null, the method returns without granting
        // anything.
        if (wrapperContext == null || uri == null) {
            return;
        }
        try {
            // The HashSet drops duplicates, so a resolved host whose package is already in the
            // fixed list gets only one grant.
            Set<String> packageNames = new HashSet<>();
            packageNames.add("com.ss.android.ugc.aweme");
            packageNames.add("com.ss.android.ugc.aweme.lite");
            packageNames.add("com.ss.android.ugc.live");
            packageNames.add("com.ss.android.ugc.aweme.hubble");
            packageNames.add("com.ss.android.yumme.video");

            for (Object object : HostApp.resolveHosts(wrapperContext, CommonConstants.InvokeStrategy.AUTO)) {
                HostApp app = (HostApp) ZeusTransformUtils.preCheckCast(object, HostApp.class, "com.bytedance.minigame.transfer.plugin");
                packageNames.add(app.getPackageName());
            }

            for (Object object : packageNames) {
                String packageName = (String) ZeusTransformUtils.preCheckCast(object, String.class, "com.bytedance.minigame.transfer.plugin");
                // Each grant has its own try, so if one package fails, the packages after it are
                // still granted.
                try {
                    wrapperContext.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (Exception e) {
                    LogUtils2.error(TAG, e);
                }
            }
        } catch (Exception e) {
            LogUtils2.error(TAG, e);
        }
    }
}
