/*
 * Converts dp to pixels and reads the screen width, both from the context's display metrics.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;

/**
 * Screen sizes in pixels.
 */
public class UIUtils {
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds the result: 10 dp at density 2.75 is 27.5, which gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
