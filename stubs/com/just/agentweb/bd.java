/*
 * Stand-in for AgentWeb's WebChromeClient base (not served here): a WebChromeClient that drives
 * the builder's progress indicator from the page's progress.
 */
package com.just.agentweb;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class bd extends WebChromeClient {
    m indicator;

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (indicator == null) {
            return;
        }
        if (newProgress == 0) {
            indicator.reset();
        } else if (newProgress < 100) {
            indicator.show();
            indicator.setProgress(newProgress);
        } else {
            indicator.setProgress(newProgress);
            indicator.hide();
        }
    }
}
