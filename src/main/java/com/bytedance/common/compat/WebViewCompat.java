/*
 * Gathers WebView and dialog helpers that branch on API 11: a dialog builder's context, zoom
 * control visibility, pausing and resuming a WebView, and the large memory class. On API 11 and
 * later the calls go straight to the nested WebViewCompatImpl. Before that, pause and resume look
 * up onPause and onResume by reflection once and cache them in static fields guarded by
 * initialized. On those levels the other helpers return the passed context, do nothing or return
 * -1.
 */
package com.bytedance.common.compat;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Method;

public class WebViewCompat {

    /**
     * Set before the lookup runs, so a failed lookup is not retried and the cached methods stay
     * null.
     */
    static boolean initialized = false;
    static Method pauseMethod = null;
    static Method resumeMethod = null;
    
    public static Context getContext(Context cxt, AlertDialog.Builder builder) {
        // The wrapped context is returned only below API 11; from API 11 on, the builder's own
        // context is returned instead.
        Context hostContextCheckCast = (Context) ZeusTransformUtils.wrapperContextForParams(cxt, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The builder's context comes back wrapped through ZeusTransformUtils and checked as a
            // Context.
            return (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(WebViewCompatImpl.getContext(builder), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            return hostContextCheckCast;
        }
    }

    public static void setZoomControlsEnabled(WebSettings webSettings,
            boolean zoomControlEnable) {
        // Zoom controls are left unchanged before API 11.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewCompatImpl.setZoomControlsEnabled(webSettings, zoomControlEnable);
        }
    }

    public static void pauseWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewCompatImpl.pauseWebView(webView);
        } else {
            initReflectionMethods();
            if (pauseMethod != null) {
                try {
                    pauseMethod.invoke(webView);
                } catch (Exception e) {
                }
            }
        }
    }
    
    public static void resumeWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            WebViewCompatImpl.resumeWebView(webView);
        } else {
            initReflectionMethods();
            if (resumeMethod != null) {
                try {
                    resumeMethod.invoke(webView);
                } catch (Exception e) {
                }
            }
        }
    }
    
    private static void initReflectionMethods() {
        if (initialized) {
            return;
        }
        initialized = true;
        try {
            // If onPause is missing, the exception also skips the onResume lookup, leaving both
            // fields null.
            pauseMethod = WebView.class.getMethod("onPause");
            resumeMethod = WebView.class.getMethod("onResume");
        } catch (Exception e) {
        }
    }
    
    /**
     * Holds the direct API 11 calls and is reached only after the SDK check in the outer methods.
     */
    static class WebViewCompatImpl {

        public static Context getContext(AlertDialog.Builder builder) {
            return (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        }

        public static int getLargeMemoryClass(ActivityManager activityManager) {
            return activityManager.getLargeMemoryClass();
        }

        public static void setZoomControlsEnabled(WebSettings webSettings,
                boolean zoomControlEnable) {
            webSettings.setDisplayZoomControls(zoomControlEnable);
        }
        
        public static void pauseWebView(WebView webView) {
            webView.onPause();
        }
        
        public static void resumeWebView(WebView webView) {
            webView.onResume();
        }
    }

    public static int getLargeMemoryClass(ActivityManager activityManager){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            try {
                // Throwable is caught, so any error from the call, such as one from a null
                // activityManager, yields -1.
                return WebViewCompatImpl.getLargeMemoryClass(activityManager);
            }catch (Throwable e){
                // falls back to -1 below
            }
        }

        // -1 means no large memory class was obtained, either below API 11 or after a failure.
        return -1;
    }
}
