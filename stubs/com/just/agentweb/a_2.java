/*
 * Stand-in for AgentWeb's default web settings (not served here): turns on JavaScript, DOM
 * storage and file access on the web view, then hands out its WebSettings.
 */
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public abstract class a_2 implements z {
    private WebSettings settings;

    /** toSetting */
    @Override
    public z s(WebView webView) {
        if (webView == null) {
            return this;
        }
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        return this;
    }

    /** getWebSettings */
    public WebSettings csH() {
        return settings;
    }

    /** bindAgentWebSupport */
    public void a(AgentWeb agentWeb) {
    }
}
