package com.android.ttcjpaysdk.base.utils;

import android.os.Build;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The cashier kit's hosts and the common parameters of its requests and events.
 */
public class CJPayParamsUtils {
    /** The payment gateway and its H5 pages; a placeholder host that the local setting points at this machine. */
    private static final String HOST = "cjpay.example";

    public static String getHost() {
        return "https://" + HOST;
    }

    public static String getHostUrl() {
        return getHost();
    }

    public static String getBaseUrl() {
        return getHost();
    }

    public static String getCjPayH5Domain() {
        return getHost();
    }

    public static String getPayH5Host() {
        return getHost();
    }

    public static String getBdPayH5Host() {
        return getHost();
    }

    public static String getCookie() {
        return "";
    }

    /** The fields that every kit event carries: app, merchant, platform and kit version. */
    public static JSONObject getCommonLogParams(String appId, String merchantId) {
        // Null ids become "", so every event carries all four keys; a failed put is ignored and
        // the fields set so far are kept.
        JSONObject params = new JSONObject();
        try {
            params.put("app_id", appId == null ? "" : appId);
            params.put("merchant_id", merchantId == null ? "" : merchantId);
            params.put("os_name", "android");
            params.put("sdk_version", CJPayBasicUtils.getSdkVersion());
        } catch (Exception ignored) {
        }
        return params;
    }

    public static JSONObject buildEventParams(String merchantId, String appId) {
        return getCommonLogParams(appId, merchantId);
    }

    /** The common fields with the current track info of the pay in progress. */
    public static JSONObject buildTrackParams(String appId, String merchantId) {
        JSONObject params = getCommonLogParams(appId, merchantId);
        JSONObject track = CJPayCallBackCenter.getInstance().getTrackParams();
        // Any failure while copying, including a null track object, keeps the fields copied so
        // far.
        try {
            for (java.util.Iterator<String> keys = track.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Track values only fill keys that the common fields lack or left empty: with
                // app_id "" and a track app_id of "a1", the result has "a1", while a set
                // merchant_id stays.
                if (!params.has(key) || params.optString(key).isEmpty()) {
                    params.put(key, track.opt(key));
                }
            }
        } catch (Exception ignored) {
        }
        return params;
    }

    /** A gateway request's form: its method, its biz content and who asks. */
    public static Map<String, String> buildRequestParams(String method, String bizContent, String appId, String merchantId) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method == null ? "" : method);
        params.put("biz_content", bizContent == null ? "" : bizContent);
        params.put("app_id", appId == null ? "" : appId);
        params.put("merchant_id", merchantId == null ? "" : merchantId);
        // Seconds since the epoch as text, by integer division: 12345 ms gives "12".
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        return params;
    }

    public static Map<String, String> buildRequestHeaders(String url, String method, Map<String, String> extra) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("devicePlatform", "android");
        // The result reads like "CJPay/<sdk version> Android/<OS release>".
        headers.put("User-Agent", "CJPay/" + CJPayBasicUtils.getSdkVersion() + " Android/" + Build.VERSION.RELEASE);
        // An empty or null method leaves this header out rather than sending it blank.
        if (method != null && !method.isEmpty()) {
            headers.put("X-Cj-Method", method);
        }
        if (extra != null) {
            // Added last, so an extra header with a default's name, such as Content-Type, replaces
            // the default.
            headers.putAll(extra);
        }
        return headers;
    }

    public static Map<String, String> buildHeaderMap(String url, String method, Map<String, String> extra) {
        return buildRequestHeaders(url, method, extra);
    }
}
