package com.bytedance.sdk.open.douyin.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.open.aweme.authorize.AuthUrlBuilder;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.volcengine.zeus.activity.GeneratePluginActivity;

/**
 * Web authorization, used when no host app can authorize: shows the platform's authorization page
 * and, when it redirects back with a code (or an error), sends the Authorization.Response to the
 * caller's entry activity. Leaving the page is a cancel (-2).
 */
public class DouYinWebAuthorizeActivity extends GeneratePluginActivity {
    static final String DEFAULT_REDIRECT_URI = "https://open.platform.example/oauth/redirect/";

    private Authorization.Request request;
    private WebView webView;
    private boolean responded;

    public String getPluginPkgName() {
        return "com.bytedance.minigame.transfer.plugin";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
            return;
        }
        request = new Authorization.Request(extras);
        if (request.redirectUri == null) {
            request.redirectUri = DEFAULT_REDIRECT_URI;
        }
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleRedirect(url);
            }
        });
        setContentView(webView);
        webView.loadUrl(AuthUrlBuilder.build(this, request, "https", "open.platform.example", "/platform/oauth/connect/"));
    }

    /** Answers the caller when the page goes to the redirect uri; other pages load as usual. */
    public boolean handleRedirect(String url) {
        if (url == null || !url.startsWith(request.redirectUri)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Authorization.Response response = new Authorization.Response();
        String code = uri.getQueryParameter("code");
        String errCode = uri.getQueryParameter("errCode");
        if (code != null) {
            response.authCode = code;
            response.grantedPermissions = uri.getQueryParameter("scopes");
        } else {
            response.errorCode = errCode == null ? -1 : Integer.parseInt(errCode);
            response.errorMsg = uri.getQueryParameter("errMsg");
        }
        response.state = uri.getQueryParameter("state");
        respond(response);
        return true;
    }

    @Override
    public void onBackPressed() {
        Authorization.Response response = new Authorization.Response();
        response.errorCode = -2;
        response.state = request == null ? null : request.state;
        respond(response);
    }

    private void respond(Authorization.Response response) {
        if (responded) {
            return;
        }
        responded = true;
        if (request != null && request.callerLocalEntry != null) {
            Bundle bundle = new Bundle();
            response.extras = request.extras;
            response.toBundle(bundle);
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(getPackageName(), request.callerLocalEntry));
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }
}
