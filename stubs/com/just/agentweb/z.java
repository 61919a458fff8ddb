/*
 * Stand-in for AgentWeb's web settings spec (not served here).
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface z {
    /** toSetting */
    z s(WebView webView);
}
