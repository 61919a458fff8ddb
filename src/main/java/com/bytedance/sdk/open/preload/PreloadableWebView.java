/*
 * A WebView that loads a page ahead of time and reports when the first load finishes. The
 * constructor wraps the context in a MutableContextWrapper, applies settings and installs an
 * internal client. That client forwards page events to an optional pageClient and fires the
 * PreloadListener once. Single-argument loadUrl calls go through the two-argument form, adding
 * environment headers chosen from the SDK context.
 */
package com.bytedance.sdk.open.preload;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class PreloadableWebView extends WebView {
    private static final String TAG = "PreloadableWebView";

    /**
     * Becomes true on the first onPageFinished and is never reset, so the listener fires at most
     * once per instance, even across later loads.
     */
    private boolean loaded = false;
    private WebViewClient pageClient = null;
    private PreloadListener listener = null;

    public interface PreloadListener {
        void onPageLoaded();
    }

    public PreloadableWebView(Context context) {
        super(new MutableContextWrapper(
                (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin")));
        initSettings();
        initClient();
    }

    private void initClient() {
        setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // The listener runs before the forwarded callback, and only on the first finished
                // load.
                if (!loaded) {
                   LogUtils2.debug(TAG, "webview load page finished");
                   loaded = true;
                   if (listener != null) { listener.onPageLoaded(); }
                }

                // Forwarded on every finish, including the first.
                if (pageClient != null) {
                    pageClient.onPageFinished(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (pageClient != null) {
                    pageClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (pageClient != null) {
                    pageClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (pageClient != null) {
                    pageClient.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (pageClient != null) {
                    return pageClient.shouldOverrideUrlLoading(view, url);
                }
                // With no pageClient set, returning true tells the WebView not to load the URL
                // itself, so navigation started from the page is blocked until a page client is
                // set.
                return true;
            }
        });
    }

    /**
     * The view fills its parent, DOM storage and JavaScript are enabled, and saved passwords and
     * file access are turned off.
     */
    private void initSettings() {
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setJavaScriptEnabled(true);

        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        // Older WebView versions expose these interfaces by default
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            removeJavascriptInterface("searchBoxJavaBridge_");
            removeJavascriptInterface("accessibility");
            removeJavascriptInterface("accessibilityTraversal");
        }
    }

    private Map<String,String> getHeaders() {
        Map<String,String> headers = new HashMap<>();
        // The first matching branch wins. When neither flag is set with a non-null environment
        // value, the map is empty and the URL loads with no extra headers.
        if (DouYinSdkContext.inst().isBoe() && DouYinSdkContext.inst().getBoeProd() != null) {
            headers.put("x-use_boe", "1");
            headers.put("x-tt-env", DouYinSdkContext.inst().getBoeProd());
        } else if(DouYinSdkContext.inst().isPpe() && DouYinSdkContext.inst().getPpeProd() != null) {
            headers.put("x-use_ppe", "1");
            headers.put("x-tt-env", DouYinSdkContext.inst().getPpeProd());
        }
        return headers;
    }

    public void setPageClient(WebViewClient pageClient) {
        this.pageClient = pageClient;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only this single-argument form adds the headers. Calls made directly to loadUrl(url,
     * headers) skip them.
     */
    @Override
    public void loadUrl(String url) {
        loadUrl(url, getHeaders());
    }

    public void setListener(PreloadListener listener) {
        this.listener = (PreloadListener)ZeusTransformUtils.wrapperContextForParams(listener, PreloadListener.class, "com.bytedance.minigame.transfer.plugin");
    }
}
