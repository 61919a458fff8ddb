/*
 * Static helpers that change views and windows and measure screen, status bar and navigation bar
 * sizes, with each Context or Activity first passed through ZeusTransformUtils before use. The
 * bar-height helpers cache results in the public static fields, so the first successful lookup is
 * reused by later calls. getNavigationBarHeightIfShown combines isNavigationBarVisible and
 * getNavigationBarHeight, and getStatusBarHeightDp builds on getStatusBarHeight and pxToDp.
 * Failures in layout, window and background changes are caught and sent to RecordService instead
 * of being thrown.
 */
package com.veldavan.face.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.ui.ActivityStack;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DisplayUtils {

    /**
     * Cached status bar height in dp; 0 means not yet computed, so getStatusBarHeightDp retries
     * until it gets a nonzero value.
     */
    public static int statusBarHeightDp = 0;
    /**
     * Cached status bar height in pixels, filled by the first getStatusBarHeight call with a
     * non-null context and returned as is afterwards.
     */
    public static int statusBarHeightPx = 0;

    public static void setVisible(int visible, View... views) {
        // Any value other than the three View visibility constants is ignored and no view changes;
        // null entries in the varargs are skipped.
        if (visible == View.VISIBLE || visible == View.INVISIBLE || visible == View.GONE) {
            for (View view : views) {
                if (view != null) {
                    view.setVisibility(visible);
                }
            }
        }
    }

    public static void setRoundedBackground(View view, int backgroundColor, float[] radius) {
        // Passes a stroke width of 0 and the -1 marker, so no stroke is ever set by this path.
        setRoundedBackgroundWithStroke(view, backgroundColor, radius, 0, -1);
    }

    public static void setAlignParentLeft(boolean flag, View... views) {
        for (View view : views) {
            if (view != null) {
                try {
                    // Only views inside a RelativeLayout are changed; other parent layouts are
                    // left alone.
                    if (ZeusTransformUtils.instanceOf(view.getLayoutParams(), RelativeLayout.LayoutParams.class)) {
                        RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams) ZeusTransformUtils.preCheckCast(view.getLayoutParams(), RelativeLayout.LayoutParams.class, "com.bytedance.minigame.transfer.plugin"));
                        // The opposite alignment rule is removed first, because keeping both left
                        // and right rules would stretch the view across the parent.
                        lp.removeRule(flag ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.addRule(flag ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
                        // Setting the params back is what makes the view lay itself out again with
                        // the new rule.
                        view.setLayoutParams(lp);
                    }
                } catch (Throwable exception) {
                    RecordService.getInstance().recordEvent(1, "setLayoutParamsErr", "errMsg", RecordService.getStackTraceString(exception));
                }
            }
        }
    }

    public static int getNavigationBarHeightIfShown(Activity activity) {
        activity = ((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        if (activity != null && isNavigationBarVisible(activity)) {
            Display display = ((WindowManager) ZeusTransformUtils.preCheckCast(activity.getSystemService(Context.WINDOW_SERVICE), WindowManager.class, "com.bytedance.minigame.transfer.plugin")).getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int navigationBarHeight = DisplayUtils.getNavigationBarHeight(activity);
            // Real size includes the system bars while the metrics height excludes a bar that
            // takes up space, e.g. real 2400, metrics 2274 and bar 126 gives 2274 + 126 <= 2400,
            // so 126 is returned; when the metrics already report 2400 the sum exceeds the real
            // height and 0 is returned.
            return dm.heightPixels + navigationBarHeight <= size.y ? navigationBarHeight : 0;
        }

        return 0;
    }

    public static boolean isNavigationBarVisible(Activity activity) {
        activity = ((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        if (activity != null) {
            int uiVisibility = ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView().getSystemUiVisibility();
            // Only the HIDE_NAVIGATION flag on the decor view is checked, so a bar hidden by other
            // means still counts as visible.
            boolean visible = (uiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
            return visible;
        }

        return false;
    }

    public static int getNavigationBarHeight(Activity activity) {
        int navigationHeight = 0;
        activity = ((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        if (activity == null) {
            return 0;
        } else {
            int resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(activity, "com.bytedance.minigame.transfer.plugin"), "navigation_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
            // A resource id of 0 means the platform has no such dimension, and the height stays 0.
            if (resourceId > 0) {
                navigationHeight = ZeusTransformUtils.getResources(activity, "com.bytedance.minigame.transfer.plugin").getDimensionPixelSize(resourceId);
                if (navigationHeight <= 0) {
                    int displayHeight = ZeusTransformUtils.getResources(activity, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().heightPixels;
                    int windowHeight = ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").findViewById(android.R.id.content).getHeight();
                    // Fallback when the dimension is not positive: the content view height minus
                    // the display metrics height.
                    navigationHeight = windowHeight - displayHeight;
                }
            }

            return navigationHeight;
        }
    }

    public static void setClipRoundCorner(View view, final int px) {
        // Below API 21, with a null view or a negative radius, nothing changes.
        if (Build.VERSION.SDK_INT >= 21 && view != null && px >= 0) {
            // A radius of 0 turns clipping off but still installs the provider.
            view.setClipToOutline(px > 0);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline is rebuilt from the view's current size each time it is
                    // requested, so it follows later resizes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) px);
                }
            });
        }
    }

    public static void setImmersiveStatusBar(Window window, boolean isImmersive, boolean isTextColorBlack, boolean isLayoutFullScreen) {
        if (window != null) {
            try {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    // Immersive mode keeps the bars visible but draws behind them, while the else
                    // branch hides the status bar with sticky immersive flags.
                    if (isImmersive) {
                        // On API 19 and 20 the immersive branch changes nothing; all its work
                        // needs API 21.
                        if (Build.VERSION.SDK_INT >= 19) {
                            if (Build.VERSION.SDK_INT >= 21) {
                                // Drawing the bar backgrounds itself and clearing the translucent
                                // flags is required for the setStatusBarColor and
                                // setNavigationBarColor calls below to take effect.
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                                if (Build.VERSION.SDK_INT >= 23) {
                                    if (isLayoutFullScreen) {
                                        // With isLayoutFullScreen set, LAYOUT_FULLSCREEN is left
                                        // out, so content is laid out below the status bar; the
                                        // light flags switch bar icons to dark when
                                        // isTextColorBlack is set.
                                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | (isTextColorBlack ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0));
                                    } else {
                                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (isTextColorBlack ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0));
                                    }
                                } else {
                                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                }

                                // Black text gets transparent bars (0), otherwise opaque black
                                // bars.
                                window.setStatusBarColor(isTextColorBlack ? 0 : 0xFF000000);
                                window.setNavigationBarColor(isTextColorBlack ? 0 : 0xFF000000);
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 19) {
                            // When isLayoutFullScreen is false the status bar is made translucent
                            // so content can extend under it.
                            if (!isLayoutFullScreen) {
                                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            } else {
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            }
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        }

                        if (Build.VERSION.SDK_INT >= 28) {
                            WindowManager.LayoutParams lp = window.getAttributes();
                            // SHORT_EDGES lets the window extend into a display cutout on the
                            // short edges, from API 28.
                            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                            window.setAttributes(lp);
                        }

                        if (Build.VERSION.SDK_INT >= 19) {
                            if (isLayoutFullScreen) {
                                // IMMERSIVE_STICKY makes a status bar revealed by a swipe hide
                                // again by itself.
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            } else {
                                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
                            }

                            if (Build.VERSION.SDK_INT >= 21) {
                                window.setStatusBarColor(isTextColorBlack ? 0 : 0xFF000000);
                                // Unlike the immersive branch, black text here gives an opaque
                                // white navigation bar rather than a transparent one.
                                window.setNavigationBarColor(isTextColorBlack ? 0xFFFFFFFF : 0xFF000000);
                            }
                        }
                    }
                }
            } catch (Throwable t) {
                RecordService.getInstance().recordException(t);
            }
        }
    }

    public static int getStatusBarHeightDp(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The dp value is computed only while the cache is still 0, and a null context returns the
        // current cached value.
        if (context != null && statusBarHeightDp == 0) {
            statusBarHeightDp = DisplayUtils.pxToDp(context, (float) DisplayUtils.getStatusBarHeight(context));
        }

        return statusBarHeightDp;
    }

    public static boolean isOrientationChanged() {
        boolean flag = FaceVerifyManager.getInstance().isForceFlag();
        Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ActivityStack.getInstance().getTopActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
        try {
            if (activity != null) {
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                // && binds tighter than ||, so this is true when not forced and rotation is not 0,
                // or when forced and rotation is not 90, i.e. the screen is away from the
                // orientation the force flag expects.
                if (rotation != Surface.ROTATION_0 && !flag || rotation != Surface.ROTATION_90 && flag) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Throwable t) {
            RecordService.getInstance().recordEvent(4, "errMsg", Log.getStackTraceString(t));
        }

        return false;
    }

    public static Point getScreenSize(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            // A null context gives 1x1 rather than 0x0, which keeps ratios such as getScreenRatio
            // at 1.
            return new Point(1, 1);
        } else {
            DisplayMetrics dm = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            return new Point(width, height);
        }
    }

    /**
     * Returns configuration sizes in dp; a null configuration is replaced by the one from
     * FaceVerifyManager's context.
     */
    public static Point getScreenSizeDp(Configuration configuration) {
        Point point = new Point();
        if (configuration == null) {
            Context context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(FaceVerifyManager.getInstance().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
            configuration = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getConfiguration();
        }

        point.x = configuration.screenWidthDp;
        point.y = configuration.screenHeightDp;
        return point;
    }

    public static float getScreenRatio(Context context) {
        Point point = DisplayUtils.getScreenSize((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        float dy = (float) point.y;
        float dx = (float) point.x;
        // Height over width, e.g. 2400 / 1080 gives about 2.22; a width of 0 returns 1.0 instead
        // of dividing by zero.
        return dx == 0.0F ? 1.0F : dy / dx;
    }

    public static int getStatusBarHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context != null) {
            // The system dimension is read only once; later calls return the cache even for a
            // different context.
            if (statusBarHeightPx == 0) {
                int resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin"), "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
                statusBarHeightPx = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDimensionPixelSize(resourceId);
            }

            return statusBarHeightPx;
        } else {
            // Without a context the cached value is returned, which is 0 if no earlier call filled
            // it.
            return statusBarHeightPx;
        }
    }

    public static int pxToDp(Context context, float pxValue) {
        context = ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        if (context == null) {
            return 0;
        } else {
            float scale = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds to nearest, e.g. 75 px at density 3.0 gives 25.0
            // + 0.5 = 25.5, which becomes 25.
            return (int) (pxValue / scale + 0.5F);
        }
    }

    public static int dpToPx(Context context, float dpValue) {
        context = ((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        if (context == null) {
            return 0;
        } else {
            float scale = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
            // Same rounding, e.g. 16 dp at density 2.75 gives 44.0 + 0.5 = 44.5, which becomes 44.
            return (int) (dpValue * scale + 0.5F);
        }
    }

    /**
     * Only changes a background that is already a GradientDrawable; other or missing backgrounds
     * stay as they are.
     */
    public static void setRoundedBackgroundWithStroke(View view, int color, float[] cornerRadius, int strokeWidth, int strokeColor) {
        Drawable currentBg = view.getBackground();
        if (ZeusTransformUtils.instanceOf(currentBg, GradientDrawable.class)) {
            try {
                GradientDrawable gradientDrawable = ((GradientDrawable) ZeusTransformUtils.preCheckCast(currentBg, GradientDrawable.class, "com.bytedance.minigame.transfer.plugin"));
                // A stroke is set only when both the width is positive and the color is not -1,
                // which serves as the no-stroke marker.
                if (strokeWidth > 0 && strokeColor != -1) {
                    gradientDrawable.setStroke(strokeWidth, strokeColor);
                }

                gradientDrawable.setColor(color);
                // cornerRadius needs at least four entries; a shorter array throws inside the try
                // and is only recorded.
                float firstCornerRadius = cornerRadius[0];
                float secondCornerRadius = cornerRadius[1];
                float thirdCornerRadius = cornerRadius[2];
                float fourthCornerRadius = cornerRadius[3];
                // GradientDrawable takes an x and y radius for each corner in top-left, top-right,
                // bottom-right, bottom-left order, so each of the four values is written twice.
                gradientDrawable.setCornerRadii(new float[]{firstCornerRadius, firstCornerRadius, secondCornerRadius, secondCornerRadius, thirdCornerRadius, thirdCornerRadius, fourthCornerRadius, fourthCornerRadius});
            } catch (Throwable t) {
                RecordService.getInstance().recordException(t);
            }
        }
    }
}
