/*
 * Shows a certification web page in a WebView and reports the outcome to the flow controller when
 * the activity is destroyed. onFlowReady stores the flow, registers for CertEventCenter events and
 * reads the "web_url" extra and the flow ticket. setupWebView then configures the WebView, adds
 * the page host to WebHostWhitelist, creates a CertWebHandler and loads the URL, adding
 * HeaderUtils headers in the PPE and BOE environments. A failed load of the main page shows a
 * dialog that sets errorInfo and finishes. A "close_h5" event carrying this flow's ticket also
 * finishes, and onDestroy sends a result unless the handler already has.
 */
package com.ss.android.bytedcert.web.v1;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.utils.CertEventCenter;
import com.ss.android.bytedcert.web.WebHostWhitelist;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.model.CertResult;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.result.HeaderUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

public class SDKWebActivity extends BaseCertActivity implements CertEventCenter.CertEventListener {
    //默认错误信息
    Pair<Integer, String> errorInfo = CertConstants2.AuthMessages.DEFAULT_ERROR;
    private String webUrl;
    /**
     * Compared with the data of "close_h5" events so that only events for this flow close the
     * page.
     */
    private String ticket;
    private WebView webView = null;
    CertFlowController certFlow;
    CertWebHandler webHandler = null;
    /**
     * When true, back presses go to the handler and the activity stays open; set through
     * setBackPressIntercepted.
     */
    private boolean backPressIntercepted = false;

    @Override
    public boolean shouldHideStatusBar() {
        return false;
    }

    @Override
    public void onFlowReady(CertEventListener flowAsClientExecutor, ThemeConfig theme) {
        // certFlow and webHandler stay null on this path, so onDestroy only releases the WebView,
        // which is also still null.
        if (!(flowAsClientExecutor instanceof CertFlowController)) {
            finish();
            CertLogger.w("bytedcert", "SDKWebActivity finish:flow error");
            return;
        }

        certFlow = ((CertFlowController)flowAsClientExecutor);
        // Registered here and unregistered in onDestroy; onCertEvent can fire any time in between.
        CertEventCenter.register(this);

        setContentView(R.layout.byted_activity_web);
        LinearLayout llContainer = findViewById(R.id.web_activity_web_container);
        llContainer.setBackgroundColor(theme.getScreenColor());

        webUrl = getIntent().getStringExtra("web_url");
        ticket = certFlow.getCertModel().ticket;
        setupWebView(theme);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface",
            "SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void setupWebView(ThemeConfig theme) {
        // init webview
        if (webView == null) {
            // The null guard means the settings and user-agent suffix are applied once per
            // WebView, even if setupWebView runs again.
            webView = findViewById(R.id.webview);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(false);
            webSettings.setSavePassword(false);
            String userAgent = webSettings.getUserAgentString();
            // A web theme mode adds " AppTheme/dark" to the default user agent; otherwise "
            // AppTheme/light" is added.
            if (theme.isWebThemeMode()) {
                userAgent += " AppTheme/dark";
            } else {
                userAgent += " AppTheme/light";
            }
            webSettings.setUserAgentString(userAgent);
        }

        // Once the page host is listed, isTrustedUrl accepts https URLs on it and its subdomains;
        // calling this again adds no duplicate.
        WebHostWhitelist.addHostFromUrl(webUrl);

        // config web handler
        if (webHandler == null) {
            // The handler is built around the WebView found above, so it has to be created after
            // that lookup.
            webHandler = new CertWebHandler(this, webView, certFlow);
        }

        //show loading
        webHandler.showLoading();

        // init webview
        webView.setBackgroundColor(0);
        // A transparent WebView lets the container's theme screen color show through while the
        // page loads.
        webView.getBackground().setAlpha(0);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                CertLogger.d("bytedcert", "webview onPageFinished");
                // webview_did_load is logged at most once, and only for a finished URL with the
                // same host and path as webUrl; query and fragment are ignored, so a redirect to
                // another path is not counted.
                if (isSameUrlPath(webUrl, url) && !certFlow.getCertModel().flowTimestamps.containsKey("webview_did_load")) {
                    certFlow.logEvent("webview_did_load", "full_flow_timestamp");
                }
                super.onPageFinished(view, url);
                // The loading indicator is hidden after any finished page, matching or not.
                webHandler.hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                CertLogger.d("bytedcert", "webview onPageStarted");
                super.onPageStarted(view, url, favicon);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebResourceRequest wrapperRequest = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(request,
                        WebResourceRequest.class, "com.bytedance.minigame.transfer.plugin");
                // In PPE or BOE the navigation is reloaded with extra headers and true cancels the
                // original; otherwise the default client decides.
                return loadUrlWithHeaders(view,wrapperRequest.getUrl().toString(), wrapperRequest.getRequestHeaders())
                        || super.shouldOverrideUrlLoading(view, wrapperRequest);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The older overload has no request headers, so buildHeaders receives null here as
                // it does for the first load.
                return loadUrlWithHeaders(view, url, null)
                        || super.shouldOverrideUrlLoading(view, url);
            }

            private boolean loadUrlWithHeaders(WebView view, String url, Map<String, String> requestHeaders) {
                Map<String, String> wrapperRequestHeaders = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(
                        requestHeaders, Map.class, "com.bytedance.minigame.transfer.plugin");
                // Only PPE and BOE reload with headers; in other environments false leaves the
                // navigation unchanged.
                if (UrlConstant.getEnvType() == UrlConstant.EnvType.PPE ||
                        UrlConstant.getEnvType() == UrlConstant.EnvType.BOE) {
                    Map<String, String> headers = HeaderUtils.buildHeaders(wrapperRequestHeaders);
                    view.loadUrl(url, headers);
                    return true;
                }
                return false;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                CertLogger.d("bytedcert", "load web resource:" + url);
                super.onLoadResource(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceRequest wrapperRequest = (WebResourceRequest) ZeusTransformUtils.wrapperContextForParams(request,
                        WebResourceRequest.class, "com.bytedance.minigame.transfer.plugin");
                if (UrlConstant.getEnvType() == UrlConstant.EnvType.PPE ||
                        UrlConstant.getEnvType() == UrlConstant.EnvType.BOE) {
                    Map<String, String> requestHeaders = wrapperRequest.getRequestHeaders();
                    Map<String, String> headers = HeaderUtils.buildHeaders(requestHeaders);
                }

                WebResourceResponse res = super.shouldInterceptRequest(view, wrapperRequest);
                // The response is returned unchanged; a null response or any status other than 200
                // is only logged.
                if (res == null || res.getStatusCode() != 200) {
                    CertLogger.w("bytedcert", "web resource failed:" + res + ";url:" + wrapperRequest.getUrl());
                }
                return res;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only a failure of the main page, matched by host and path, shows the dialog;
                // other failing URLs just go to the default handler.
                if (isSameUrlPath(failingUrl, webUrl)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonDialog dialog = new CommonDialog(SDKWebActivity.this);
                            dialog.setMessage((String) ZeusTransformUtils.preCheckCast(
                                    CertConstants2.AuthMessages.LOAD_ERROR.second, String.class,
                                    "com.bytedance.minigame.transfer.plugin"));
                            dialog.setCancelText(null);
                            dialog.setConfirmText(getString(android.R.string.ok));
                            dialog.setCancelable(false);
                            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface wrapperDialog) {
                                    DialogInterface dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(
                                            wrapperDialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                                    // errorInfo is set before finish so that onDestroy reports
                                    // LOAD_ERROR if the handler holds no result.
                                    errorInfo = CertConstants2.AuthMessages.LOAD_ERROR;
                                    SDKWebActivity.this.finish();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            private boolean isSameUrlPath(String url1, String url2) {
                try {
                    URL u1 = new URL(url1);
                    URL u2 = new URL(url2);
                    return TextUtils.equals(u1.getHost(), u2.getHost()) && TextUtils.equals(u1.getPath(), u2.getPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        });

        // The first load follows the same environment rule as later navigations, with no request
        // headers to merge.
        if (UrlConstant.getEnvType() == UrlConstant.EnvType.PPE ||
                UrlConstant.getEnvType() == UrlConstant.EnvType.BOE) {
            Map<String, String> headers = HeaderUtils.buildHeaders(null);
            webView.loadUrl(webUrl, headers);
        } else {
            webView.loadUrl(webUrl);
        }

        // Logged right after the load is requested, so it comes before webview_did_load in the
        // flow timestamps.
        certFlow.logEvent("webview_start_load", "full_flow_timestamp");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webHandler != null) {
            webHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the result is sent, so a late "close_h5" event can no longer call
        // finish.
        CertEventCenter.unregister(this);
        if (webHandler != null) {
            // The result goes out only if the handler has not sent one: first its JSON, or
            // error_code and error_msg from errorInfo, through onH5Close, then its CertResult, or
            // one built from errorInfo, through onCertResult.
            if (!webHandler.isResultSent()) {
                JSONObject resultJson = webHandler.getResultJson();
                if (resultJson == null) {
                    resultJson = new JSONObject();
                    try {
                        resultJson.put("error_code", errorInfo.first);
                        resultJson.put("error_msg", errorInfo.second);
                    } catch (Exception e) {}
                }
                certFlow.onH5Close(resultJson);
                CertResult result = webHandler.getCertResult();
                if (result == null) {
                    result = new CertResult();
                    result.setCode((Integer) ZeusTransformUtils.preCheckCast(errorInfo.first, Integer.class,
                            "com.bytedance.minigame.transfer.plugin"));
                    result.setMessage((String) ZeusTransformUtils.preCheckCast(errorInfo.second, String.class,
                            "com.bytedance.minigame.transfer.plugin"));
                }
                certFlow.onCertResult(result);
            }
            webHandler.onDestroy();
            // Dropping the handler means a second onDestroy call cannot report a result again.
            webHandler = null;
        }

        if (webView != null) {
            // Clearing the clients first keeps WebView callbacks from reaching this destroyed
            // activity.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            ViewParent parent = webView.getParent();
            // The WebView is detached and destroyed only when its parent is a ViewGroup; the field
            // is cleared either way.
            if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class))  {
                ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class,
                        "com.bytedance.minigame.transfer.plugin")).removeView(webView);
                try {
                    webView.destroy();
                } catch (Throwable e) {}
            }
            webView = null;
        }
    }

    public void setBackPressIntercepted(boolean flag) {
        backPressIntercepted = flag;
    }

    @Override
    public void onBackPressed() {
        // While interception is on, the handler is told about the back press and the activity is
        // not closed here.
        if (backPressIntercepted) {
            if (webHandler != null) {
                webHandler.handleBackPress();
            }
            // 这里不执行系统return，将拦截权交给前端
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCertEvent(CertEventCenter.CertEvent event) {
        // Both the event type and its data have to match; a "close_h5" event for another ticket is
        // ignored.
        if (TextUtils.equals("close_h5", event.type) &&
                TextUtils.equals(ticket, (String) ZeusTransformUtils.preCheckCast(event.data, String.class,
                        "com.bytedance.minigame.transfer.plugin"))) {
            finish();
        }
    }
}
