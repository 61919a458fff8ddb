/*
 * Appends the fullpage and device_info query parameters to a page URL unless they are already
 * present. device_info is the status bar height in dp, written as JSON, Base64-encoded without
 * line breaks and then URL-encoded. It is empty when no app context is set or encoding fails.
 */
package com.android.ttcjpaysdk.base.h5.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.statusbar.StatusBarUtils;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Set;

import org.json.JSONObject;

public class UrlParamUtils {

    public static String appendFullpageParams(final String url, int isFullPage) {
        StringBuilder reportUrl = new StringBuilder(url);
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Set<String> paramNameSet = uri.getQueryParameterNames();
            if (paramNameSet != null && !paramNameSet.isEmpty()) {
                if (!paramNameSet.contains("fullpage")) {
                    reportUrl.append(!url.contains("?") ? "?" : "&");
                    reportUrl.append("fullpage=").append(isFullPage);
                }
                // Always joined with "&", because this branch only runs when the URL already has
                // at least one query parameter.
                if (! paramNameSet.contains("device_info")) {
                    reportUrl
                            .append("&")
                            .append("device_info=")
                            .append(getDeviceInfoParam(isFullPage));
                }
            } else {
                // build query params
                reportUrl = buildFullpageUrl(url, isFullPage);
            }
        }
        return reportUrl.toString();
    }

    /**
     * Adds both parameters without checking for existing ones. It uses "?" only when the URL has
     * none yet, otherwise "&".
     */
    public static StringBuilder buildFullpageUrl(final String url, int isFullPage) {
        return new StringBuilder(url)
                .append(!url.contains("?") ? "?" : "&")
                .append("fullpage=")
                .append(isFullPage)
                .append("&")
                .append("device_info=")
                .append(getDeviceInfoParam(isFullPage));
    }

    public static String getDeviceInfoParam(int isFullPage) {
        try {
            Context context = PayHostInfo.appContext;
            if (context != null) {
                JSONObject deviceJson = new JSONObject();
                // Divides the pixel height by the display density and truncates it; for example,
                // 72 px at density 3.0 gives 24 dp.
                int statusbarDp = (int) (StatusBarUtils.getStatusBarHeight(context) / ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density);
                deviceJson.put("statusbar_height", statusbarDp);
                return CJPayBasicUtils.urlEncode(
                        Base64.encodeToString(deviceJson.toString().getBytes(), Base64.NO_WRAP)
                );
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Reached when PayHostInfo.appContext is null or any step throws, so the caller appends
        // device_info with an empty value.
        return "";
    }

}
