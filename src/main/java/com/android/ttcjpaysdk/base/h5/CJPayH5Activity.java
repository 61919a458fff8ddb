/*
 * buildIntent packs an H5ParamBuilder into extras. onCreate reads them back, sets up a WebView
 * whose clients report to WebViewMonitor and record timing in timeStats, attaches JsbBridgeHandler
 * through JsBridgeManager, and loads the link. The BridgeHost methods are how the bridge handler
 * drives the page. They set the state that onBackPressed reads (backBlock, nativeBackBlocked,
 * closeFromMerchant), show or hide the single loading dialog, change the title, open schemes and
 * close the page. Media picks pass through startForMediaResult and onActivityResult with a
 * one-shot listener. onDestroy detaches the bridge and releases the handler that onCreate set up.
 */
package com.android.ttcjpaysdk.base.h5;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.graphics.Bitmap;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.framework.BaseActivity;
import com.android.ttcjpaysdk.base.h5.bridge.ActivityResultListener;
import com.android.ttcjpaysdk.base.h5.bridge.JsbBridgeHandler;
import com.android.ttcjpaysdk.base.h5.bridge2.BridgeHost;
import com.android.ttcjpaysdk.base.h5.request.H5PageParams;
import com.android.ttcjpaysdk.base.h5.request.H5TimeStats;
import com.android.ttcjpaysdk.base.h5.request.WebViewInfo;
import com.android.ttcjpaysdk.base.h5.utils.ActionChooserDialog;
import com.android.ttcjpaysdk.base.h5.utils.WebViewMonitor;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.ui.dialog.LoadingDialog;
import com.android.ttcjpaysdk.base.utils.CJPayAnimationUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The kit's web page: shows the page at the "link" extra under its title, with the host info the
 * page was opened with, and hosts the page's ttcjpay.* bridge (JsbBridgeHandler). Back goes back
 * in the page's history first, unless the page blocks it or asks first.
 */
public class CJPayH5Activity extends BaseActivity implements BridgeHost {
    /**
     * Intent extra key for the caller's PayHostInfo, which buildIntent stores as JSON text and
     * onCreate parses back.
     */
    static final String hostInfo = "key_host_info";

    private WebView webView;
    private TextView titleView;
    private JsbBridgeHandler jsbHandler;
    private PayHostInfo commonParams;
    private final H5TimeStats timeStats = new H5TimeStats();
    /**
     * Set by recycle. While it is true and closeFromMerchant is false, back does nothing at all.
     */
    private boolean nativeBackBlocked;
    private boolean allowCapture = true;
    /**
     * When true, onBackPressed skips every block and history step and closes the page directly.
     */
    private boolean closeFromMerchant;
    private String prefetchPath;
    /**
     * The title, message, confirm and cancel labels of the back dialog, in that order. Null means
     * back needs no confirmation.
     */
    private String[] backBlock;
    /**
     * The listener for the one media request in flight. Each startForMediaResult replaces it, and
     * it is cleared when a result arrives.
     */
    private ActivityResultListener mediaResultListener;
    private LoadingDialog loadingDialog;
    /** The scene the page was opened for (a new card's pay scene is "pay_new_card"). */
    public String payScene;
    /** The page's call that waits for the host's answer (callHostApp, the WeChat H5 pay). */
    public BridgeContext bridgeContext;

    /**
     * Every extra is copied from the builder, but the host info is added only when present.
     * Without it, onCreate falls back to an empty PayHostInfo.
     */
    public static Intent buildIntent(H5ParamBuilder builder) {
        Intent intent = new Intent(builder.getContext(), CJPayH5Activity.class);
        intent.putExtra(CJPayH5CommonConfig.link, builder.getUrl());
        intent.putExtra(CJPayH5CommonConfig.KEY_TITLE, builder.getTitle());
        intent.putExtra(CJPayH5CommonConfig.screenType, builder.getScreenType());
        intent.putExtra(CJPayH5CommonConfig.callbackId, builder.getCallbackId());
        intent.putExtra(CJPayH5CommonConfig.hostBackUrl, builder.getHostBackUrl());
        intent.putExtra(CJPayH5CommonConfig.keepOriginalQuery, builder.isKeepOriginalQuery());
        if (builder.getHostInfo() != null) {
            intent.putExtra(hostInfo, builder.getHostInfo().toString());
        }
        return intent;
    }

    @Override
    public int getLayoutId2() {
        return R.layout.cj_pay_activity_h5;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded first, before super.onCreate, as the start time that getPageStartTime returns.
        timeStats.setStartTime(System.currentTimeMillis());
        WebViewMonitor.initMonitorConfig();
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra makes new JSONObject(null) throw, and bad JSON throws too. In either
        // case the catch fills in an empty PayHostInfo, so the getters below never meet a null
        // commonParams.
        try {
            commonParams = PayHostInfo.fromJson(new JSONObject(intent.getStringExtra(hostInfo)));
        } catch (Exception e) {
            commonParams = new PayHostInfo();
        }
        String title = intent.getStringExtra(CJPayH5CommonConfig.KEY_TITLE);
        titleView = findViewById(R.id.cj_pay_h5_title);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        webView = findViewById(R.id.cj_pay_h5_webview);
        // JavaScript is on because the page's bridge calls come from script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewMonitor.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This is the load finish time read by getPageLoadTime. It is overwritten on every
                // finished load, including later navigations.
                timeStats.setLoadFinishTime(System.currentTimeMillis());
                WebViewMonitor.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                WebViewMonitor.onReceivedResourceError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                WebViewMonitor.onReceivedHttpError(view, request, response);
            }
        });
        // A file input of the page offers camera, album or exit.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                WebViewMonitor.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // Returning true tells WebView that callback is answered here, with whatever files
                // the dialog hands back.
                new ActionChooserDialog(CJPayH5Activity.this, files -> {
                    callback.onReceiveValue(files);
                    return Unit.INSTANCE;
                }).show();
                return true;
            }
        });
        jsbHandler = new JsbBridgeHandler(this, this);
        // Both calls take webView. onDestroy undoes the attach with detachModule on the same
        // handler and view.
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView, null);
        JsBridgeManager.INSTANCE.attachModule(jsbHandler, webView);
        String url = intent.getStringExtra(CJPayH5CommonConfig.link);
        // With no link the web view stays empty, and no error is shown.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        // Checks run in order: hard block, confirm dialog, web history, then a normal close, and
        // closeFromMerchant skips the first three. For example, with a backBlock set and history
        // behind, back shows the dialog, and confirm finishes the whole page rather than stepping
        // back.
        if (nativeBackBlocked && !closeFromMerchant) {
            return;
        }
        if (backBlock != null && !closeFromMerchant) {
            new AlertDialog.Builder(this).setTitle(backBlock[0]).setMessage(backBlock[1])
                    .setPositiveButton(backBlock[2], (dialog, which) -> finish())
                    .setNegativeButton(backBlock[3], null).show();
            return;
        }
        if (webView != null && webView.canGoBack() && !closeFromMerchant) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            JsBridgeManager.INSTANCE.detachModule(jsbHandler, webView);
        }
        jsbHandler.release();
        // Dismissed here so the loading dialog does not outlive the activity.
        hideLoadingView();
        super.onDestroy();
    }

    /** Opens the page from any context; one that is not an activity starts it in a new task. */
    static void start(Context context, Intent intent) {
        // A context that is not an activity has no task to add the page to, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Starts a media pick or capture whose result goes to the listener. */
    public void startForMediaResult(Intent intent, int requestCode, ActivityResultListener listener) {
        mediaResultListener = listener;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The listener is taken and cleared before the call, so each listener gets one result, for
        // whatever request code arrives.
        ActivityResultListener listener = mediaResultListener;
        mediaResultListener = null;
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setAllowCapture(boolean allowCapture) {
        this.allowCapture = allowCapture;
    }

    public void setCloseFromMerchant(boolean closeFromMerchant) {
        this.closeFromMerchant = closeFromMerchant;
    }

    public void setBridgeContext(BridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    public void setPrefetchPath(String prefetchPath) {
        this.prefetchPath = prefetchPath;
    }

    /** Asks before going back: the title, message, confirm and cancel given; policy 0 lifts it. */
    @Override
    public void executeBackBlock(String title, String context, int policy, String confirm, String cancel, String enableAnimation) {
        // Any policy other than 0 stores the labels in the order onBackPressed reads them: [0]
        // title, [1] message, [2] confirm, [3] cancel.
        backBlock = policy == 0 ? null : new String[]{title, context, confirm, cancel};
    }

    @Override
    public String getAppId() {
        return commonParams.appId;
    }

    @Override
    public String getMerchantId() {
        return commonParams.merchantId;
    }

    @Override
    public PayHostInfo getCommonParams() {
        return commonParams;
    }

    @Override
    public long getPageLoadTime() {
        return timeStats.getLoadFinishCost();
    }

    @Override
    public long getPageStartTime() {
        return timeStats.getStartTime();
    }

    @Override
    public H5TimeStats getWebClient() {
        return timeStats;
    }

    /** A link that is not a web page is a scheme, which the host opens. */
    @Override
    public boolean isAllowedScheme(String scheme) {
        String type = TextUtils.isEmpty(scheme) ? null : Uri.parse(scheme).getScheme();
        return type != null && !type.startsWith("http");
    }

    @Override
    public void dispatchEvent(WebViewInfo event) {
        // A scheme service set on CJPayCallBackCenter takes precedence. Without one, an
        // ACTION_VIEW intent is tried, and a failure such as no app handling the link is dropped
        // silently.
        CJPayCallBackCenter.SchemeService service = CJPayCallBackCenter.getInstance().getSchemeService();
        if (service != null) {
            service.openScheme(this, event.url);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(event.url)));
        } catch (Exception e) {
        }
    }

    @Override
    public Intent createIntent(WebViewInfo event, PayHostInfo hostInfo) {
        // Only an H5PageParams carries a title; any other WebViewInfo opens untitled.
        return buildIntent(new H5ParamBuilder().setContext(this).setUrl(event.url)
                .setTitle(event instanceof H5PageParams ? ((H5PageParams) event).title : "")
                .setHostInfo(PayHostInfo.toJson(hostInfo)));
    }

    /** The page found the user logged out: it is told so and closes. */
    @Override
    public void loginFailure(BridgeContext bridgeCtx) {
        // The bridge call is answered before finish, so the page's pending call gets its empty
        // success result.
        bridgeCtx.sendResult(BridgeResult.createSuccessEmptyResult());
        finish();
    }

    @Override
    public void refreshPage() {
        // Only the back history is dropped and nothing reloads. Afterwards canGoBack is false, so
        // back closes the page.
        webView.clearHistory();
    }

    /** The page's load status, for the host's monitor. */
    @Override
    public void sendCallback(int flag, String reason, String param) {
        JSONObject status = new JSONObject();
        try {
            // reason is sent under "url" and param under "err_msg". If a put throws, the keys
            // added so far are still sent.
            status.put("code", flag).put("url", reason).put("err_msg", param);
        } catch (Exception e) {
        }
        CJPayCallBackCenter.getInstance().notifyEventListeners("wallet_rd_h5_page_status", status);
    }

    /** The page closes its web view. */
    @Override
    public void setAllowedHosts(List<String> list) {
        finish();
    }

    @Override
    public void recycle() {
        // Nothing in this class clears it, so back stays blocked for the page's life unless
        // setCloseFromMerchant(true) is called.
        nativeBackBlocked = true;
    }

    /** The page is ready to be seen. */
    @Override
    public void release() {
        webView.setVisibility(View.VISIBLE);
    }

    /** The page has no drag-back gesture to turn off. */
    @Override
    public void setNavBarStyle(int styleType) {
    }

    /** Closes the page, with the kit's animation unless it is disabled (1). */
    @Override
    public void setOrientation(int orientation) {
        finish();
        if (orientation != 1) {
            CJPayAnimationUtils.applyActivityFadeAnimation(this);
        }
    }

    @Override
    public void setPageTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void showLoadingView() {
        // Calling this while a dialog is showing does nothing, so repeated calls never stack
        // dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
        }
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public String getUrl() {
        String url = webView == null ? null : webView.getUrl();
        // Before the first load, or with no web view, this falls back to the link the page was
        // opened with.
        return url != null ? url : getIntent().getStringExtra(CJPayH5CommonConfig.link);
    }

    /** Sets the title (and subtitle) that the page asks for. */
    @Override
    public Map<String, String> getBridgeParams(String title, String subTitle) {
        // For example, "Pay" and "Order" give the two-line title "Pay\nOrder", while an empty
        // subtitle leaves just "Pay". The answer is always code "0".
        titleView.setText(TextUtils.isEmpty(subTitle) ? title : title + "\n" + subTitle);
        Map<String, String> result = new HashMap<>();
        result.put("code", "0");
        result.put("message", "success");
        return result;
    }

    @Override
    public void notifyCloseService(String service) {
        // The close is reported to the host's event handler as {"service": service}.
        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_h5_close_service", new JSONObject(java.util.Collections.singletonMap("service", service)));
    }
}
