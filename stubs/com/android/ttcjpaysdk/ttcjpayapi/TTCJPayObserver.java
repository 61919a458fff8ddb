package com.android.ttcjpaysdk.ttcjpayapi;

import android.webkit.WebView;
import java.lang.ref.WeakReference;
import java.util.Map;
import org.json.JSONObject;

/** Stand-in for the CJPay SDK's observer (the SDK is not in the tree). */
public interface TTCJPayObserver {
    void onPayCallback(TTCJPayResult result);

    void onEvent(String event, Map<String, String> params);

    void onWebViewInit(WeakReference<WebView> webView);

    void onMonitor(String serviceName, int status, JSONObject logExtra);
}
