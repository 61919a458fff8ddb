/*
 * Sets a WebSettings mixed-content mode and per-WebView third-party cookie acceptance on API 21
 * and later, and does nothing below that. The impl is picked once in the static initializer, and
 * both static methods delegate to it. On the API 21 path a null argument is skipped, and
 * exceptions from the platform call are printed rather than thrown.
 */
package com.bytedance.common.compat;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebContentCompat {

    private static WebContentCompatBaseImpl impl = null;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            impl = new WebContentCompatApi21Impl();
        } else {
            impl = new WebContentCompatBaseImpl();
        }
    }

    public static void setMixedContentMode(WebSettings webSettings, int mode) {
        impl.setMixedContentMode(webSettings, mode);
    }

    public static void setAcceptThirdPartyCookies2(WebView webView, boolean enable) {
        impl.setAcceptThirdPartyCookies2(webView, enable);
    }

    /**
     * Both methods are empty, so calls on levels before 21 have no effect.
     */
    private static class WebContentCompatBaseImpl {

        public void setMixedContentMode(WebSettings webSettings, int mode) {

        }

        public void setAcceptThirdPartyCookies2(WebView webView, boolean enable) {

        }
    }

    private static class WebContentCompatApi21Impl extends WebContentCompatBaseImpl {

        @Override
        public void setMixedContentMode(WebSettings webSettings, int mode) {
            if (webSettings != null) {
                try {
                    webSettings.setMixedContentMode(mode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void setAcceptThirdPartyCookies2(WebView webView, boolean enable) {
            if (webView != null) {
                try {
                    // Goes through the process-wide CookieManager instance, but the setting is
                    // applied to the given WebView.
                    CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
