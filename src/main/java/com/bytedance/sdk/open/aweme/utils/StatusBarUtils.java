/*
 * Configures an Activity's status bar across API levels: it makes the bar transparent or
 * translucent, colors it, sets light or full-screen layout flags, and measures its height. Below
 * API 21, and for alpha masks, the color is drawn by a plain View tagged with statusBarViewId,
 * which is added once and then found again by id. Public methods chain private helpers:
 * setStatusBarAlpha calls setTransparentStatusBar and then setStatusBarMaskAlpha, and every fake
 * bar is sized by getStatusBarHeight.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class StatusBarUtils {

    private StatusBarUtils() {
        throw new IllegalStateException("no instance.");
    }

    /**
     * View id that marks the fake status bar view, so later calls find and recolor it instead of
     * adding another.
     */
    public static final int statusBarViewId = R.id.statusbar_status_bar_view;

    /**
     * Tag key on an offset view; a Boolean true stored under it records that the status bar height
     * was already added to the view's top margin.
     */
    public static final int statusBarOffsetTagId = R.id.statusbar_image_view_offset;

    /**
     * Makes the status bar see-through with content drawn beneath it, paints a black mask whose
     * alpha is statusBarColor (0–255, not a full color), and pushes offsetView down so it clears
     * the bar.
     */
    public static void setTranslucentStatusBarWithOffset(Activity activity, int statusBarColor, View offsetView) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        // Below API 19 nothing changes, including offsetView.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // On 21+ the window must draw system bar backgrounds and drop the translucent flag,
            // otherwise the color set below has no effect.
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These layout flags let content lay out under the status bar; this call replaces any
            // other system UI visibility flags already set.
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").setStatusBarColor(Color.TRANSPARENT);
        } else {
            // API 19–20 only offer the translucent flag, which gives the system's own tinted
            // scrim.
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ViewGroup rootView = (ViewGroup) ZeusTransformUtils.preCheckCast(activity.findViewById(android.R.id.content), ViewGroup.class, "com.bytedance.minigame.transfer.plugin");
        int rootViewChildCount = rootView.getChildCount();
        for (int i = 0; i < rootViewChildCount; i ++) {
            View child = rootView.getChildAt(i);
            if (ZeusTransformUtils.instanceOf(child, ViewGroup.class)) {
                // Turning off fitsSystemWindows removes the inset padding so the layout really
                // extends under the bar; restoreContentPadding does the reverse.
                child.setFitsSystemWindows(false);
            }
        }
        setStatusBarMaskAlpha(activity, statusBarColor);

        if (offsetView == null) {
            return;
        }

        Object tag = offsetView.getTag(statusBarOffsetTagId);
        // A missing tag or false means the view has not been offset yet; the cast assumes anything
        // stored under this key is a Boolean.
        if (tag == null || !(Boolean) ZeusTransformUtils.preCheckCast(tag, Boolean.class, "com.bytedance.minigame.transfer.plugin")) {
            // the top offset is applied only once per view
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)
                    ZeusTransformUtils.preCheckCast(offsetView.getLayoutParams(), ViewGroup.MarginLayoutParams.class, "com.bytedance.minigame.transfer.plugin");
            // Example: a 16 px top margin with a 72 px status bar becomes 88 px, and a repeat call
            // would otherwise make it 160 px. The layout params must be MarginLayoutParams or the
            // cast fails.
            lp.setMargins(lp.leftMargin, lp.topMargin + getStatusBarHeight(activity),
                    lp.rightMargin, lp.bottomMargin);
            offsetView.setTag(statusBarOffsetTagId, true);
        }
    }

    /**
     * After the flags change, restoreContentPadding turns fitsSystemWindows back on, so content
     * stays below the bar rather than under it.
     */
    public static void setTransparentStatusBar(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").setStatusBarColor(Color.TRANSPARENT);
        } else {
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        restoreContentPadding(activity);
    }

    /**
     * Only on API 23+; sets the layout-fullscreen flag alone, which drops any light-status-bar or
     * stable flags set earlier.
     */
    public static void setFullScreenLayout(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Dark icons need API 23; the fullscreen layout flag is passed with it because
     * setSystemUiVisibility replaces the whole flag set.
     */
    public static void setLightStatusBar(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Re-enables fitsSystemWindows and clipToPadding on each direct ViewGroup child of the content
     * view, so the inset padding places content below the status bar; other children are left as
     * they are.
     */
    private static void restoreContentPadding(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        ViewGroup rootView = (ViewGroup) ZeusTransformUtils.preCheckCast(activity.findViewById(android.R.id.content), ViewGroup.class, "com.bytedance.minigame.transfer.plugin");
        int rootViewChildCount = rootView.getChildCount();
        for (int i = 0; i < rootViewChildCount; i ++) {
            View child = rootView.getChildAt(i);
            if (ZeusTransformUtils.instanceOf(child, ViewGroup.class)) {
                child.setFitsSystemWindows(true);
                ((ViewGroup) ZeusTransformUtils.preCheckCast(child, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).setClipToPadding(true);
            }
        }
    }

    /**
     * If the identifier lookup returns 0, getDimensionPixelSize throws
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        int resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin"),
                "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
        return ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDimensionPixelSize(resourceId);
    }

    /**
     * Applies an opaque color through the window's status bar color on 21+ and through a fake bar
     * view on 19–20; below 19 it does nothing.
     */
    public static void setStatusBarColor2(Activity activity, int statusColor) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion >= 21) {
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").setStatusBarColor(statusColor);
        } else if (apiVersion >= 19) {
            ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Here the fake bar lives in the decor view, unlike setStatusBarMaskAlpha, which
            // searches and adds under the content view.
            ViewGroup rootView = (ViewGroup) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView(), ViewGroup.class, "com.bytedance.minigame.transfer.plugin");
            View fakeStatusBarView = rootView.findViewById(statusBarViewId);
            if (fakeStatusBarView != null) {
                if (fakeStatusBarView.getVisibility() == View.GONE) {
                    fakeStatusBarView.setVisibility(View.VISIBLE);
                }
                fakeStatusBarView.setBackgroundColor(statusColor);
            } else {
                rootView.addView(createStatusBarView(activity, statusColor));
            }
            // Content keeps its inset padding, so it sits below the added bar instead of behind
            // it.
            restoreContentPadding(activity);
        }
    }

    /**
     * Unlike setTranslucentStatusBarWithOffset, content keeps its inset padding here.
     */
    public static void setStatusBarAlpha(Activity activity, int statusBarColor) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        setTransparentStatusBar(activity);
        setStatusBarMaskAlpha(activity, statusBarColor);
    }

    /**
     * statusBarColor becomes the alpha of black: 112 gives 0x70000000, a 44% black overlay, and 0
     * gives a fully clear view. A missing bar is appended as the last child of the content view.
     */
    private static void setStatusBarMaskAlpha(Activity activity, int statusBarColor) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        ViewGroup rootView = (ViewGroup) ZeusTransformUtils.preCheckCast(activity.findViewById(android.R.id.content), ViewGroup.class, "com.bytedance.minigame.transfer.plugin");
        View fakeStatusBarView = rootView.findViewById(statusBarViewId);
        if (fakeStatusBarView != null) {
            if (fakeStatusBarView.getVisibility() == View.GONE) {
                fakeStatusBarView.setVisibility(View.VISIBLE);
            }
            fakeStatusBarView.setBackgroundColor(Color.argb(statusBarColor, 0, 0, 0));
        } else {
            rootView.addView(createStatusBarView(activity, Color.argb(statusBarColor, 0, 0, 0)));
        }
    }

    /**
     * create status bar view
     */
    private static View createStatusBarView(Activity activity, int color) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");

        // status bar view
        View statusBarView = new View(activity);
        // Full width and exactly one status bar tall, so it covers only the bar area.
        statusBarView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity)));
        statusBarView.setBackgroundColor(color);
        // fill in the ID of the state bar View which is convenient for settings
        // status bar to freely change the color
        statusBarView.setId(statusBarViewId);
        return statusBarView;
    }
}
