/*
 * Stand-in for AgentWeb's own WebView (not served here): a plain WebView.
 */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class au extends WebView {
    public au(Context context) {
        super(context);
    }
}
