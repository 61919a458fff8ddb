package com.ss.android.bytedcert.web.anniex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.callback2.CertBridgeRegistry;
import com.ss.android.cert.manager.callback2.CertPageView;
import com.ss.android.cert.manager.fragment.FragmentCallback;
import com.ss.android.cert.manager.util.CertLogger;

import org.json.JSONObject;

public class AnnieXCertActivity extends BaseCertActivity {
    /**
     * Set only in onFlowReady; it stays null if onFlowReady returns before the registry lookup,
     * and the other callbacks then skip it.
     */
    private CertPageView flowManager;

    @Override
    public boolean shouldHideStatusBar() {
        return false;
    }

    @Override
    public void onFlowReady(final CertEventListener flow, ThemeConfig themeConfig) {
        // Only a flow of the wrong type closes the activity; the early returns below leave it open
        // with no content view set.
        if (!(flow instanceof CertFlowController)) {
            finish();
            CertLogger.w("bytedcert", "SDKWebActivityV2 finish:flow error");
            return;
        }
        CertConfig.CertPageFactory provider = CertManager.getInstance().getPageFactory();
        if (provider == null) return;
        String sessionId = ((CertFlowController)flow).getSessionId();
        String url = getIntent().getStringExtra("web_url");
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(url)) return;

        flowManager = CertBridgeRegistry.get(sessionId);
        if (flowManager == null) return;

        // All intent extras, web_url included, become the fragment arguments; an empty Bundle is
        // used when there are none.
        Bundle arguments = getIntent().getExtras();
        if (arguments == null) {
            arguments = new Bundle();
        }

        final FragmentCallback fragmentCallback = provider.createPage(this, arguments);
        if (fragmentCallback == null) {
            return;
        }

        // The listener is set before the fragment is committed, so any event the page view
        // dispatches from here on goes to this fragment.
        flowManager.setJsEventListener(new CertPageView.JsEventListener() {
            @Override
            public void dispatchEvent(String name, JSONObject json) {
                fragmentCallback.sendEvent(name, json);
            }
        });

        // The layout has to be set first because the fragment replaces the container
        // R.id.fragment_web defined in it.
        setContentView(R.layout.byted_cert_anniex_activity);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_web, fragmentCallback.getFragment())
                .commit();
        fragmentCallback.dispatchError(buildSslocalUrl(url));
    }

    /**
     * 构造支持AnnieX的schem格式地址
     */
    private String buildSslocalUrl(String urlStr) {
        Uri parse = Uri.parse(urlStr);
        Uri.Builder builder = Uri.parse("sslocal://webview")
                .buildUpon()
                .appendQueryParameter("url", urlStr)
                .appendQueryParameter("enable_preload", "all")
                .appendQueryParameter("loader_name", "forest")
                .appendQueryParameter("use_forest", "1")
                .appendQueryParameter("bdhm_bid", "ucenter_web")
                .appendQueryParameter("bdhm_pid", "cert")
                .appendQueryParameter("hide_nav_bar", "1")
                .appendQueryParameter("should_full_screen", "1")
                .appendQueryParameter("mix_container_type", "anniex");

        //params
        for (String paramName : parse.getQueryParameterNames()) {
            // Each query name of the source URL is copied once with its first value only; a name
            // such as "url" that is already set gets appended a second time.
            builder.appendQueryParameter(paramName, parse.getQueryParameter(paramName));
        }
        return builder.build().toString();
    }

    @Override
    public void onBackPressed() {
        // The page view gets the first chance; default handling runs when there is none or it
        // returns false.
        if (flowManager == null || !flowManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (flowManager != null) {
            flowManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (flowManager != null) {
            flowManager.showPage(this);
        }
    }
}
