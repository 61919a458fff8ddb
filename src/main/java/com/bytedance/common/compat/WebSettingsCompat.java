/*
 * Wraps three WebView settings calls that differ by API level: the media playback gesture
 * requirement, the current WebView scale and the default user agent. The impl is chosen once in
 * the static initializer. On API 17 and later the gesture flag and the user agent go to the
 * platform, while earlier levels skip the flag and return a null user agent. Both impls return 1.0
 * for the scale when the WebView is null or getScale throws.
 */
package com.bytedance.common.compat;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class WebSettingsCompat {

    static final boolean DEBUG_ENABLED = false;
    /**
     * A decimal megabyte of 1,000,000 bytes, not 1,048,576.
     */
    private static final long MEGABYTE = 1000 * 1000;
    
    private static WebSettingsCompatBaseImpl impl = null;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            impl = new WebSettingsCompatApi17Impl();
        } else {
            impl = new WebSettingsCompatBaseImpl();
        }
    }

    public static void setMediaPlaybackGesture(WebSettings setting, boolean value) {
        impl.setMediaPlaybackGesture(setting, value);
    }

    public static float getScale(WebView webView) {
        return impl.getScale(webView);
    }
    
    public static String getDefaultUserAgent(Context context) {
        // The context goes through ZeusTransformUtils here and again inside each impl before it is
        // used.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return impl.getDefaultUserAgent(context);
    }
    
    private static class WebSettingsCompatBaseImpl {

        /**
         * Empty on levels before 17, so the gesture requirement stays at its platform default.
         */
        public void setMediaPlaybackGesture(WebSettings settings, boolean value) {  
        }
        
        public float getScale(WebView webView) {
            if (webView == null) {
                return 1.0f;
            }
            try {
                // If getScale throws, the exception is printed and the fallback of 1.0 below is
                // returned.
                return webView.getScale();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1.0f;
        }
        
        public String getDefaultUserAgent(Context context) {
            context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            // Returns null without reading the context, so callers on levels before 17 get no user
            // agent.
            return null;
        }
    }
    
    private static class WebSettingsCompatApi17Impl extends WebSettingsCompatBaseImpl {
        private WebSettingsCompatApi17Impl() {
            super();
        }

        @Override
        public void setMediaPlaybackGesture(WebSettings settings, boolean value) {
            try {
                // Catching Throwable also covers a null settings argument or a missing method.
                settings.setMediaPlaybackRequiresUserGesture(value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public float getScale(WebView webView) {
            if (webView == null) {
                return 1.0f;
            }
            try {
                return webView.getScale();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 1.0f;
        }
        
        @Override
        public String getDefaultUserAgent(Context context) {
            context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
            try {
                // A static lookup that needs no WebView instance; any Throwable yields null.
                return WebSettings.getDefaultUserAgent(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
