/*
 * Declares the contract a bridge implementation relies on from its host. It covers sending results
 * back to the page for a callback id, reporting the app, merchant, URL and page timing, and
 * checking allowed schemes and hosts. It also covers driving the page UI (navigation bar style,
 * orientation, title, loading view, URL loading and refresh) and ending the host's lifetime
 * through recycle and release. Implementations decide what each call does; the interface fixes no
 * call order.
 */
package com.android.ttcjpaysdk.base.h5.bridge2;

import android.content.Intent;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.h5.request.WebViewInfo;
import com.android.ttcjpaysdk.base.h5.request.H5TimeStats;
import com.bytedance.sdk.bridge.model.BridgeContext;

import java.util.List;
import java.util.Map;

public interface BridgeHost {
    void executeBackBlock(String callbackId, String funName, int status, String message, String params, String account);

    String getAppId();

    long getPageLoadTime();

    long getPageStartTime();

    H5TimeStats getWebClient();

    boolean isAllowedScheme(String scheme);

    void dispatchEvent(WebViewInfo event);

    void loginFailure(BridgeContext bridgeCtx);

    void refreshPage();

    void sendCallback(int flag, String reason, String param);

    void setAllowedHosts(List<String> list);

    Intent createIntent(WebViewInfo event, PayHostInfo hostInfo);

    void recycle();

    void release();

    void setNavBarStyle(int styleType);

    void setOrientation(int orientation);

    void setPageTitle(String title);

    void hideLoadingView();

    void showLoadingView();

    void loadUrl(String url);

    String getMerchantId();

    PayHostInfo getCommonParams();

    String getUrl();

    /**
     * Both arguments are plain strings supplied by the caller; how they shape the returned map is
     * left to the implementation.
     */
    Map<String, String> getBridgeParams(String device_info, String isFullPage);

    /** The page is done with the given service and closes it. */
    void notifyCloseService(String service);
}
