/*
 * Turns WebView remote contents debugging on or off on API 19 and later and does nothing on
 * earlier levels, with the impl picked once at class load. Exceptions from the platform call are
 * printed and swallowed.
 */
package com.bytedance.common.compat;

import android.os.Build;
import android.webkit.WebView;

public class WebDebugCompat {
    
    private static WebDebugCompatBaseImpl impl = null;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            impl = new WebDebugCompatApi19Impl();
        } else {
            impl = new WebDebugCompatBaseImpl();
        }
    }

    public static void setWebContentsDebugging(boolean enable) {
        impl.setWebContentsDebugging(enable);
    }

    private static class WebDebugCompatBaseImpl {
        public void setWebContentsDebugging(boolean enable) {

        }
    }
    
    private static class WebDebugCompatApi19Impl extends WebDebugCompatBaseImpl {

        @Override
        public void setWebContentsDebugging(boolean enable) {
            try {
                // This is a static call, so it affects every WebView in the process, not a single
                // instance.
                WebView.setWebContentsDebuggingEnabled(enable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
