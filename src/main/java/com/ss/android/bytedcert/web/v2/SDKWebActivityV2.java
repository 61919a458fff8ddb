/*
 * Shows a certification web page in a WebView once the certification flow is ready, and ties that
 * page to the flow. onFlowReady checks that the flow is a CertFlowController, inflates the layout,
 * reads the start URL from the intent and calls setupWebView. setupWebView configures the WebView,
 * attaches a CertJsBridge, installs a WebViewClient and starts the load. The client writes
 * timestamps into the flow, reissues navigations with extra headers in PPE and BOE environments,
 * and shows a blocking dialog that closes the activity when the start page fails. Activity
 * results, back presses and teardown are passed to the bridge, and onDestroy detaches and destroys
 * the WebView.
 */
package com.ss.android.bytedcert.web.v2;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.web.WebHostWhitelist;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.result.HeaderUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.URL;
import java.util.Map;

public class SDKWebActivityV2 extends BaseCertActivity {
    /**
     * Set only after onFlowReady confirms the passed listener is a CertFlowController; the bridge
     * and the WebViewClient use it to log events and read timestamps.
     */
    CertFlowController flow;
    /**
     * Taken from the "web_url" intent extra and used both as the URL to load and as the reference
     * for the host-and-path comparisons in the client.
     */
    String webUrl;
    /**
     * Starts as DEFAULT_RESULT and is replaced with WEB_LOAD_ERROR only when the load-error dialog
     * is dismissed.
     */
    Pair<Integer, String> dialogInfo = CertConstants2.AuthMessages.DEFAULT_RESULT;
    private WebView webView = null;
    CertJsBridge webPresenter = null;

    @Override
    public void onFlowReady(CertEventListener flow, ThemeConfig themeConfig) {
        flow = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(flow, CertEventListener.class, "com.bytedance.minigame.transfer.plugin");themeConfig = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(themeConfig, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
        // When the check fails, the activity finishes before any layout is set, so webView and
        // webPresenter stay null; the null checks in onActivityResult, onDestroy and onBackPressed
        // cover that path.
        if (!ZeusTransformUtils.instanceOf(flow, CertFlowController.class)) {
            finish();
            CertLogger.w("bytedcert", "SDKWebActivityV2 finish:flow error");
            return;
        }
        this.flow = (CertFlowController) ZeusTransformUtils.preCheckCast(flow, CertFlowController.class, "com.bytedance.minigame.transfer.plugin");
        setContentView(R.layout.byted_activity_web);

        LinearLayout container = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.web_activity_web_container), LinearLayout.class, "com.bytedance.minigame.transfer.plugin");
        container.setBackgroundColor(themeConfig.getScreenColor());

        webUrl = getIntent().getStringExtra("web_url");
        setupWebView(themeConfig);
    }

    private void setupWebView(ThemeConfig themeConfig) {themeConfig = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(themeConfig, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
        // Settings and the user-agent suffix are applied only on the first call, so calling again
        // does not append a second theme suffix.
        if (webView == null) {
            webView = (WebView) ZeusTransformUtils.preCheckCast(findViewById(R.id.webview), WebView.class, "com.bytedance.minigame.transfer.plugin");
            WebSettings webSetting = webView.getSettings();
            webSetting.setJavaScriptEnabled(true);
            webSetting.setDomStorageEnabled(true);
            webSetting.setAllowFileAccess(false);
            webSetting.setSavePassword(false);
            String ua = webSetting.getUserAgentString();

            // The theme is passed to the page through the user agent, for example "<default UA>
            // AppTheme/dark" when isWebThemeMode() is true and "<default UA> AppTheme/light"
            // otherwise.
            if (themeConfig.isWebThemeMode()) {
                webSetting.setUserAgentString(ua + " AppTheme/dark");
            } else {
                webSetting.setUserAgentString(ua + " AppTheme/light");
            }
        }

        // The start URL's host is added to WebHostWhitelist before the bridge is created and
        // before the load begins.
        WebHostWhitelist.addHostFromUrl(webUrl);

        if (webPresenter == null) {
            webPresenter = new CertJsBridge(this, webView, flow);
        }
        // The loading indicator stays visible until onPageFinished hides it.
        webPresenter.showLoading();

        // Zero color and zero background alpha make the WebView transparent, so the container's
        // screen color from onFlowReady shows through.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CertLogger.d("bytedcert", "webview onPageFinished");
                // Logs webview_did_load only for the first finish of the start page. Pages with
                // another host or path are skipped, and later finishes are skipped because the key
                // is already in flowTimestamps.
                if (isSameUrlPath(webUrl, url)
                        && !flow.getCertModel().flowTimestamps.containsKey("webview_did_load")) {
                    flow.logEvent("webview_did_load", "full_flow_timestamp");
                }

                super.onPageFinished(view, url);
                webPresenter.hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CertLogger.d("bytedcert", "webview onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                CertLogger.d("bytedcert", "load web resource:" + url);
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In PPE and BOE, loadWithHeaders reissues the URL itself and returns true, so the
                // original navigation is cancelled. In other environments the default handling
                // decides.
                return loadWithHeaders(view, url, null) || super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest wrRequest) {
                WebResourceRequest wrRequest2 = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(wrRequest, WebResourceRequest.class, "com.bytedance.minigame.transfer.plugin");
                // Same rule as the String overload, except that the request's own headers are
                // given to buildHeaders instead of null.
                return loadWithHeaders(view, wrRequest2.getUrl().toString(), wrRequest2.getRequestHeaders()) || super.shouldOverrideUrlLoading(view, wrRequest2);
            }

            // In PPE and BOE environments, reload the url with the extra headers
            private boolean loadWithHeaders(WebView view, String url, Map<String, String> headers) {
                headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
                if (UrlConstant.getEnvType() == UrlConstant.EnvType.PPE || UrlConstant.getEnvType() == UrlConstant.EnvType.BOE) {
                    view.loadUrl(url, HeaderUtils.buildHeaders(headers));
                    return true;
                }

                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest wrRequest) {
                wrRequest = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(wrRequest, WebResourceRequest.class, "com.bytedance.minigame.transfer.plugin");
                if (UrlConstant.getEnvType() == UrlConstant.EnvType.PPE || UrlConstant.getEnvType() == UrlConstant.EnvType.BOE) {
                    HeaderUtils.buildHeaders(wrRequest.getRequestHeaders());
                }
                // The response comes from the default implementation. A null or non-200 response
                // is only logged and then returned unchanged.
                WebResourceResponse response = super.shouldInterceptRequest(view, wrRequest);

                if (response == null || response.getStatusCode() != 200) {
                    CertLogger.w("bytedcert", "web resource failed:" + response + ";url:" + wrRequest.getUrl());
                }
                return response;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (isSameUrlPath(failingUrl, webUrl)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonDialog dialog = new CommonDialog(SDKWebActivityV2.this);
                            dialog.setMessage((String) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.WEB_LOAD_ERROR.second, String.class, "com.bytedance.minigame.transfer.plugin"));
                            // With no cancel text and setCancelable(false), the confirm button is
                            // the only way to dismiss the dialog.
                            dialog.setCancelText(null);
                            dialog.setConfirmText(SDKWebActivityV2.this.getString(android.R.string.ok));
                            dialog.setCancelable(false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                                    // Dismissing the dialog records WEB_LOAD_ERROR as the result
                                    // and then closes the activity.
                                    dialogInfo = CertConstants2.AuthMessages.WEB_LOAD_ERROR;
                                    SDKWebActivityV2.this.finish();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Compares only host and path, so scheme, port, query and fragment differences still
            // count as the same page. A null or malformed URL makes the URL constructor throw, and
            // the method then returns false.
            private boolean isSameUrlPath(String curUrl, String targetUrl) {
                try {
                    URL url1 = new URL(curUrl);
                    URL url2 = new URL(targetUrl);

                    return TextUtils.equals(url1.getHost(), url2.getHost()) &&
                            TextUtils.equals(url1.getPath(), url2.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });

        // The first load follows the same environment rule as in-page navigation, with headers
        // built from null.
        if (UrlConstant.getEnvType() == UrlConstant.EnvType.PPE || UrlConstant.getEnvType() == UrlConstant.EnvType.BOE) {
            webView.loadUrl(webUrl, HeaderUtils.buildHeaders(null));
        } else {
            webView.loadUrl(webUrl);
        }

        // Logged right after loadUrl is called, so it marks the request being issued, not the page
        // completing.
        flow.logEvent("webview_start_load", "full_flow_timestamp");
    }

    @Override
    public boolean shouldHideStatusBar() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The bridge is null when the flow check in onFlowReady failed.
        if (webPresenter != null) {
            webPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webPresenter != null) {
            webPresenter.onDestroy();
        }

        if (webView != null) {
            // Both clients are cleared first so the WebView cannot call back into this destroyed
            // activity.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ViewParent parent = webView.getParent();
            // The WebView is removed from its parent before destroy(). Any Throwable from
            // destroy() is swallowed so the rest of onDestroy still runs.
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).removeView(webView);
                try {
                    webView.destroy();
                } catch (Throwable t) {
                    // Failures while destroying the WebView are ignored
                }
            }
            // Cleared even when destroy() was skipped, so later calls see no WebView.
            webView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The bridge gets the back press first. Returning true means it was consumed, so the
        // activity stays open.
        if (webPresenter != null && webPresenter.handleBackPressed()) {
            return;
        }

        super.onBackPressed();
    }
}
