/*
 * Turns page events into handler messages. The chrome client reports progress, the web view client
 * reports finished loads and main-frame errors, and the page's scripts call agree, close and log
 * on the object registered as "toyger". All paths go through send, which drops the message while
 * no handler is set.
 */
package com.veldavan.face.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The guide page's web view. The page and its loading talk to the loading screen through the
 * handler: 905 agree, 915 agree in elderly mode, 906 close, 907 a log line, 908 the page failed,
 * 920 the history changed, 921 the loading progress (arg1).
 */
public class ToygerWebView extends WebView {
    private Handler handler;

    public ToygerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // JavaScript must be on for the page to reach the toyger object.
        getSettings().setJavaScriptEnabled(true);
        // Only the methods marked @JavascriptInterface below can be called from the page, as
        // toyger.agree, toyger.close and toyger.log.
        addJavascriptInterface(this, "toyger");
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                send(921, newProgress, null);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                send(920, 0, null);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Failures of images, scripts and other sub-resources are ignored; only a failed
                // main page is reported.
                if (request.isForMainFrame()) {
                    send(908, 0, null);
                }
            }
        });
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void send(int what, int arg1, Object obj) {
        if (handler != null) {
            // Message.obtain targets the handler, so the message is handled on the handler's
            // thread rather than on the JavaScript bridge's background thread.
            handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
        }
    }

    @JavascriptInterface
    public void agree(boolean elderly) {
        send(elderly ? 915 : 905, 0, null);
    }

    @JavascriptInterface
    public void close() {
        send(906, 0, null);
    }

    @JavascriptInterface
    public void log(String event) {
        send(907, 0, event);
    }
}
