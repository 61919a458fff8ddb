/*
 * Maps a text size level from 1 to 4 onto a WebView text size, using a percentage text zoom on API
 * 14 and later and the WebSettings.TextSize enum before that. It also forwards window UI options,
 * which only the API 14 path applies. The impl is picked once in the static initializer, and every
 * public method delegates to it. Any level that is not 1, 3 or 4, including TEXT_SIZE_NORMAL,
 * gives the normal size.
 */
package com.bytedance.common.compat;

import android.os.Build;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TextZoomCompat {
    public static final int TEXT_SIZE_SMALLER = 1;
    public static final int TEXT_SIZE_NORMAL = 2;
    public static final int TEXT_SIZE_LARGER = 3;
    public static final int TEXT_SIZE_LARGEST = 4;

    /**
     * Equal to TEXT_SIZE_SMALLER, so both impls test this alias to select the small size.
     */
    public static final int TEXT_SIZE_SMALL_ALIAS = TEXT_SIZE_SMALLER;

    /**
     * Zoom percentages for the API 14 path: level 2 or any unrecognized level gives 100, level 1
     * gives 75, level 3 gives 125 and level 4 gives 150.
     */
    private static final int DEFAULT_TEXT_ZOOM = 100;
    private static final int TEXT_ZOOM_SMALL = 75;
    private static final int TEXT_ZOOM_LARGE = 125;
    private static final int TEXT_ZOOM_LARGEST = 150;
    
    static TextZoomCompatBaseImpl impl = null;
    
    static {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            impl = new TextZoomCompatApi14Impl();
        } else {
            impl = new TextZoomCompatBaseImpl();
        }
    }
    
    public static void setTextSizeLevel(WebView webview, int textSizeLevel) {
        impl.setTextSizeLevel(webview, textSizeLevel);
    }

    public static void setUiOptionsWithMask(Window window,int uiOptions,int mask) {
        impl.setUiOptionsWithMask(window,uiOptions,mask);
    }

    public static void setUiOptions(Window window,int uiOptions) {
        impl.setUiOptions(window,uiOptions);
    }

    private static class TextZoomCompatBaseImpl {
        public void setTextSizeLevel(WebView webview, int textSizeLevel) {
            // Starts at NORMAL, so a level such as 0 or 7 leaves the text at normal size.
            WebSettings.TextSize textSize = WebSettings.TextSize.NORMAL;
            if (textSizeLevel == TEXT_SIZE_LARGER) {
                textSize = WebSettings.TextSize.LARGER;
            } else if((textSizeLevel == TEXT_SIZE_SMALL_ALIAS)) {
                textSize = WebSettings.TextSize.SMALLER;
            } else if (textSizeLevel == TEXT_SIZE_LARGEST) {
                textSize = WebSettings.TextSize.LARGEST;
            }
            webview.getSettings().setTextSize(textSize);
        }

        /**
         * Before API 14 no UI options are applied, and both option methods are left empty.
         */
        public void setUiOptionsWithMask(Window window,int uiOptions,int mask) {

        }

        public void setUiOptions(Window window,int uiOptions) {

        }
    }
    
    private static class TextZoomCompatApi14Impl extends TextZoomCompatBaseImpl {
        @Override
        public void setTextSizeLevel(WebView webview, int textSizeLevel) {
            // Example: level 3 yields setTextZoom(125), while level 2 keeps the default of 100.
            int textSize = DEFAULT_TEXT_ZOOM;
            if (textSizeLevel == TEXT_SIZE_LARGEST) {
                textSize = TEXT_ZOOM_LARGEST;
            } else if (textSizeLevel == TEXT_SIZE_LARGER) {
                textSize = TEXT_ZOOM_LARGE;
            } else if((textSizeLevel == TEXT_SIZE_SMALL_ALIAS)) {
                textSize = TEXT_ZOOM_SMALL;
            }
            webview.getSettings().setTextZoom(textSize);
        }

        @Override
        public void setUiOptions(Window window, int uiOptions) {
            window.setUiOptions(uiOptions);
        }

        @Override
        public void setUiOptionsWithMask(Window window, int uiOptions ,int mask) {
            // The mask is handed to Window.setUiOptions, so only the bits it selects are changed.
            window.setUiOptions(uiOptions,mask);
        }
    }
}
