/*
 * Holds at most one preloaded authorization WebView, keyed by a signature built from the request's
 * bundle. preload drops the current cache and starts loading the auth URL. Only when that page
 * first finishes are the view and its signature stored, and a clear is scheduled on the main
 * handler 60 seconds later. takeCachedWebView returns the view when the new request's signature
 * matches, then drops the signature so a second take misses. The fields are read and written
 * without locking, both by callers and by the main-thread callbacks.
 */
package com.bytedance.sdk.open.preload;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.sdk.open.aweme.authorize.AuthUrlBuilder;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class WebViewCacheHolder {
    private static final String TAG = "WebViewCacheHolder";
    /**
     * 60,000 ms = 60 s, counted from the moment the page finishes loading, not from preload.
     */
    private static final int CACHE_TIMEOUT_MS = 60_000;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile WebViewCacheHolder instance;
    private WebView cachedWebView = null;
    private String cachedSign = null;
    private Handler handler = ThreadUtils.getMainHandler();

    private WebViewCacheHolder() { }

    public static WebViewCacheHolder getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheHolder.class) {
                if (instance == null) {
                    instance = new WebViewCacheHolder();
                }
            }
        }
        return instance;
    }

    public void preload(Context context, Authorization.Request req) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Cleared first, so a view from an earlier preload cannot be handed out while the new page
        // is still loading.
        clearCache();
        PreloadableWebView webView = new PreloadableWebView(context);
        String authUrl = buildAuthUrl(context, req);
        String sign = buildSignature(req);
        webView.setListener(new PreloadableWebView.PreloadListener() {
            @Override
            public void onPageLoaded() {
                LogUtils2.info(TAG, "cache set:" + authUrl + "\nsign:" + sign);
                cachedWebView = webView;
                cachedSign = sign;
                // Removes any pending expiry message tagged with TAG, so the 60-second timer
                // restarts from this load.
                handler.removeCallbacksAndMessages(TAG);
                Message msg = Message.obtain(handler, new Runnable() {
                    @Override
                    public void run() {
                      clearCache();
                    }
                });
                // The TAG token lets the removeCallbacksAndMessages call above find this message.
                msg.obj = TAG;
                handler.sendMessageDelayed(msg, CACHE_TIMEOUT_MS);
            }
        });
        webView.loadUrl(authUrl);
    }

    /**
     * Before the preload finishes cachedSign is null, and a non-null signature never equals it.
     * The built signature is never null, so the method returns null in that case.
     */
    public WebView takeCachedWebView(Context context, Authorization.Request req) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String sign = buildSignature(req);
        if (TextUtils.equals(sign, cachedSign)) {
            LogUtils2.info(TAG, "cache webview:" + (cachedWebView != null));
            // Only the signature is cleared. The view reference stays until clearCache runs, but
            // any later take will miss.
            cachedSign = null;
            return cachedWebView;
        }
        LogUtils2.info(TAG, "cache escaped:\n" + sign + "\n" + cachedSign);
        return null;
    }

    /**
     * The test-environment flag chooses both plain http and the test host.
     */
    private String buildAuthUrl(Context context, Authorization.Request req) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        String path = "/platform/oauth/connect/";
        return AuthUrlBuilder.build(context, req,
                DouYinSdkContext.inst().isBoe() ? "http" : "https",
                DouYinSdkContext.inst().isBoe() ? "open-boe.platform.example" : "open.platform.example",
                path);
    }

    private void clearCache() {
        cachedSign = null;
        cachedWebView = null;
        LogUtils2.info(TAG, "cache cleared");
    }

    /**
     * The signature joins each bundle key with its value, e.g. {"a": "x", "b": 2} gives "ax" +
     * "b2". Keys containing "time" are skipped, so two requests that differ only in those values
     * still match.
     */
    private String buildSignature(Authorization.Request req) {
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        StringBuilder builder = new StringBuilder();
        for (Object rawKey : bundle.keySet()) {
            String key = (String) ZeusTransformUtils.preCheckCast(rawKey, String.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (key.contains("time")) { continue; }
            builder.append(key).append(bundle.get(key));
        }
        return builder.toString();
    }
}
