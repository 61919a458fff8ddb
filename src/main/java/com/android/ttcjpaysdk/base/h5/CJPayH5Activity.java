package com.android.ttcjpaysdk.base.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.ttcjpaysdk.base.framework.BaseActivity;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.bytedance.minigame.transfer.plugin.R;

/**
 * The kit's web page: shows the page at the "link" extra under its title, with the host info the
 * page was opened with. Back goes back in the page's history first.
 */
public class CJPayH5Activity extends BaseActivity {
    static final String hostInfo = "key_host_info";

    private WebView webView;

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
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra(CJPayH5CommonConfig.KEY_TITLE);
        ((TextView) findViewById(R.id.cj_pay_h5_title)).setText(TextUtils.isEmpty(title) ? "" : title);
        webView = findViewById(R.id.cj_pay_h5_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        String url = intent.getStringExtra(CJPayH5CommonConfig.link);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** Opens the page from any context; one that is not an activity starts it in a new task. */
    static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
