/*
 * Static Android screen helpers: density and pixel conversion, screen and status bar sizes, system
 * bar colors and flags, immersive layout, sizing of a frame and of centered rectangles, link spans
 * in text, and view transforms. Most methods first pass their Context, Activity or listener
 * through ZeusTransformUtils wrappers tagged with the plugin package name, then read resources,
 * windows or system services through the result. The methods share no state, and the four ratio
 * constants are read only by computeFrameMetrics. Several system bar methods replace the decor
 * view's whole visibility flag set, so a later call of one of them discards flags set by an
 * earlier one.
 */
package com.ss.android.bytedcert.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class UiUtils {
    /**
     * Lower and upper bounds for an anchor's scaleX. Values from minRatio up to, but not
     * including, maxRatio are used as the frame ratio; any other value falls back to 0.3.
     */
    private static final float minRatio = 0.2F;
    private static final float maxRatio = 0.38F;
    /**
     * Inclusive bounds for an anchor's scaleY. Only values inside them move the frame vertically;
     * others leave offsetY at 0.
     */
    private static final float minOffsetRatio = -0.3F;
    private static final float maxOffsetRatio = 0.25F;

    /**
     * Returns where view2 sits relative to view1 in screen pixels, as view2 minus view1 on each
     * axis. For example, view1 at (100, 200) and view2 at (150, 260) give (50, 60). A null view on
     * either side gives (0, 0).
     */
    public static Point getViewOffset(View view1, View view2) {
        if (view1 == null || view2 == null) {
            return new Point(0, 0);
        }
        int[] view1Pos = new int[2];
        view1.getLocationOnScreen(view1Pos);

        int[] view2Pos = new int[2];
        view2.getLocationOnScreen(view2Pos);

        int dx = view2Pos[0] - view1Pos[0];
        int dy = view2Pos[1] - view1Pos[1];
        return new Point(dx, dy);
    }

    /**
     * Colors the status and navigation bars and picks their icon style. forceBlackIcon true clears
     * the light-bar flags, false sets them, and null decides by luminance. For example, black
     * (luminance 0) with null clears them; white (luminance 1) with null sets them. The window
     * also lays out under the status bar and into short-edge display cutouts.
     */
    public static void setSystemBarColor(Activity activity, int color, Boolean forceBlackIcon) {
        Window window = ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= 29) {
            // Stops the system from enforcing its own contrast treatment on the navigation bar, so
            // the chosen color shows as given.
            window.setNavigationBarContrastEnforced(false);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
            window.setNavigationBarColor(color);
            // The current flags are read and then modified, so flags this method does not touch
            // are kept.
            int visibility = window.getDecorView().getSystemUiVisibility();
            visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//布局延伸到状态栏下
            // By Java precedence this reads (dark color and no override) or (override is true).
            if (ColorUtils.calculateLuminance(color) < 0.5 && forceBlackIcon == null || forceBlackIcon != null && forceBlackIcon) {
                if (Build.VERSION.SDK_INT >= 23) {
                    visibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);  //把该flag置0
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    visibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);  //如果导航栏颜色够暗，图标也要部分白
                }
            } else {
                if (Build.VERSION.SDK_INT >= 23) {
                    visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // 把该flag置1
                }

                if (Build.VERSION.SDK_INT >= 26) {
                    visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // 把该flag置1
                }
            }

            visibility |= 0x00000200;

            window.getDecorView().setSystemUiVisibility(visibility);
        }
        // On API 28 and up, the window may extend into the display cutout on the short edges. The
        // attributes are read, changed and written back, because the change only takes effect
        // through setAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }

    public static int dpToPxInt(Context context, float dp) {
        float density = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 3dp at density 2.75 gives 8.25 + 0.5 = 8.75, which truncates to 8.
        return (int) (dp * density + 0.5F);
    }

    public static int getStatusBarHeight(Context context) {
        int height = 0;
        Context pluginContext = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        // Looks up the platform's "status_bar_height" dimension in the "android" package. An
        // identifier of 0 means it was not found, and the method then returns 0.
        int resourceId = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(pluginContext, "com.bytedance.minigame.transfer.plugin"), "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
        if (resourceId > 0) {
            height = ZeusTransformUtils.getResources(pluginContext, "com.bytedance.minigame.transfer.plugin").getDimensionPixelSize(resourceId);
        }

        return height;
    }

    ///  屏幕高度
    public static int getScreenHeight(Context context) {
        // Uses the display metrics from resources, which can be smaller than the physical height
        // that getRealScreenHeight reports.
        return ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the full display height in pixels, including system decoration areas where
     * getRealSize is available (API 17 and up). When no WindowManager is returned, it falls back
     * to the resource-based height.
     */
    public static int getRealScreenHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        WindowManager windowManager = (WindowManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.WINDOW_SERVICE),WindowManager.class,"com.bytedance.minigame.transfer.plugin");
        if (windowManager == null) {
            return getScreenHeight(context);
        }
        int realHeight;
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            windowManager.getDefaultDisplay().getSize(point);
        }
        realHeight = point.y;
        return realHeight;
    }

    public static int getScreenWidth(Context context) {
        return ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics().widthPixels;
    }

    public static float dpToPxFloat(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getDisplayMetrics());
    }

    /**
     * Requires the context to be an Activity, because of the cast. Only acts on API 23 and up.
     * Color.parseColor throws IllegalArgumentException for text it cannot parse. The visibility is
     * replaced by the light status bar flag alone, which clears any other flags.
     */
    public static void setStatusBarColorHex(String colorHex, Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.preCheckCast(context,Activity.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin");
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(colorHex));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Colors the status bar and then sets exactly one visibility flag, replacing all the others. A
     * dark color (luminance below 0.5) gets the light navigation bar flag on API 26 and up. A
     * light color gets the light status bar flag on API 23 and up.
     */
    public static void setStatusBarTint(Activity activity, int color) {
        Window window = ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }

        if (ColorUtils.calculateLuminance(color) < 0.5) {
            if (Build.VERSION.SDK_INT >= 26) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Colors the navigation bar and toggles only the light navigation bar bit on API 26 and up,
     * keeping the other visibility flags. A dark color clears the bit and a light color sets it.
     */
    public static void setNavigationBarTint(Activity activity, int color) {
        Activity pluginActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        Window window = ZeusTransformUtils.getWindow(pluginActivity,"com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(color);
        }

        int visibility = ZeusTransformUtils.getWindow(pluginActivity,"com.bytedance.minigame.transfer.plugin").getDecorView().getSystemUiVisibility();
        if (ColorUtils.calculateLuminance(color) < 0.5) {
            if (Build.VERSION.SDK_INT >= 26) {
                visibility &= ~(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } else if (Build.VERSION.SDK_INT >= 26) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }

        window.getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Hides the status bar and lays content out full screen with stable insets, replacing the
     * existing visibility flags. On API 28 and up, content also extends into short-edge cutouts.
     * The null check runs after wrapping, so a null result from the wrapper returns early.
     */
    public static void setImmersiveFullScreen(Activity activity) {
        Activity pluginActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        if (pluginActivity == null) {
            return;
        }

        Window window = ZeusTransformUtils.getWindow(pluginActivity,"com.bytedance.minigame.transfer.plugin");
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowManager.LayoutParams attributes = ZeusTransformUtils.getWindow(pluginActivity,"com.bytedance.minigame.transfer.plugin").getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        window.setAttributes(attributes);
    }

    /**
     * Returns a circle size in pixels from the shorter screen side. Under auto test it is 0.375 of
     * that side, so 1080 gives 405. In landscape it is 0.25, so 1080 gives 270. Otherwise it is
     * the side times 0.75910366 halved, so 1080 gives about 409.9.
     */
    public static float getCircleSize(Context context) {
        WindowManager windowManager = (WindowManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin")).getSystemService(Context.WINDOW_SERVICE),WindowManager.class,"com.bytedance.minigame.transfer.plugin");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int minSide = Math.min(width, height);
        //自动化测试关键步骤：设备定位时元素范围的摆放要确保位于画面的合适区域
        if(AutoTestManager.getInstance().isAutoTest()) {
            return minSide * 0.375f;
        }
        if (width > height) {
            return minSide * 0.25F;
        }

        return (float) minSide * 0.75910366F / 2.0F;
    }

    /**
     * Returns a pair of (frame size, vertical offset) in pixels. The defaults match getCircleSize
     * without auto test, with offset 0. Anchors are scanned in list order, and the first whose
     * getIndex() is at most the screen's densityDpi decides both values.
     */
    public static Pair<Float, Float> computeFrameMetrics(Context context, List<CertConfig.FaceAnchor> anchors) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        anchors = (List) ZeusTransformUtils.wrapperContextForParams(anchors,List.class,"com.bytedance.minigame.transfer.plugin");

        float frameSize;
        float offsetY;
        WindowManager windowManager = (WindowManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.WINDOW_SERVICE),WindowManager.class,"com.bytedance.minigame.transfer.plugin");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        int minSide = Math.min(width, height);
        int maxSide = Math.max(width, height);
        if (width > height) {
            frameSize = minSide * 0.25F;
        } else {
            frameSize = (float) minSide * 0.75910366F / 2.0F;
        }

        offsetY = 0.0F;
        // Example: a 1080x2340 screen at 440 dpi, with an anchor of index 400, scaleY 0.1 and
        // scaleX 0.3, gives offset -234 and size 324.
        if (anchors != null && anchors.size() > 0) {
            for (int index = 0; index < anchors.size(); ++index) {
                CertConfig.FaceAnchor anchor = (CertConfig.FaceAnchor) ZeusTransformUtils.preCheckCast(anchors.get(index),CertConfig.FaceAnchor.class,"com.bytedance.minigame.transfer.plugin");
                if (metrics.densityDpi >= anchor.getIndex()) {
                    if (UiUtils.minOffsetRatio <= anchor.getScaleY() && anchor.getScaleY() <= UiUtils.maxOffsetRatio) {
                        // A positive scaleY gives a negative offset, which moves the frame up by
                        // that fraction of the longer side.
                        offsetY = -1.0F * (float) maxSide * anchor.getScaleY();
                    }

                    float ratio;
                    if (anchor.getScaleX() >= UiUtils.minRatio && anchor.getScaleX() < UiUtils.maxRatio) {
                        ratio = anchor.getScaleX();
                    } else {
                        ratio = 0.3F;
                    }

                    frameSize = (float) minSide * ratio;
                    // Only the first matching anchor counts; later anchors are ignored even if
                    // they also match.
                    break;
                }
            }
        }
        return new Pair(frameSize, offsetY);
    }

    /**
     * Same as getCenterRect with the 3dp inset on every side.
     */
    public static RectF getCenterRectDefault(Context context, int centerX, int centerY, int width, int height) {
        return getCenterRect((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), centerX, centerY, width, height, true);
    }

    /**
     * Builds a rectangle of the given size centered on (centerX, centerY), with each edge pulled
     * inward by 3dp when withPadding is set. Example: center (540, 960), a 400x400 size and
     * density 3 give a 9px inset, so left 349, top 769, right 731, bottom 1151. The values are
     * logged before returning.
     */
    public static RectF getCenterRect(Context context, int centerX, int centerY, int width, int height, boolean withPadding) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        float x = (float) centerX;
        float rectWidth = (float) width;
        float halfWidth = rectWidth / 2.0F;
        float padding;
        if (withPadding) {
            padding = dpToPxFloat(context, 3.0F);
        } else {
            padding = 0.0F;
        }

        float left = x - halfWidth + padding;
        if (withPadding) {
            padding = dpToPxFloat(context, 3.0F);
        } else {
            padding = 0.0F;
        }

        float right = x + halfWidth - padding;
        float y = (float) centerY;
        float rectHeight = (float) height;
        float halfHeight = rectHeight / 2.0F;
        if (withPadding) {
            padding = dpToPxFloat(context, 3.0F);
        } else {
            padding = 0.0F;
        }

        float bottom = y + halfHeight - padding;
        if (withPadding) {
            padding = dpToPxFloat(context, 3.0F);
        } else {
            padding = 0.0F;
        }

        float top = y - halfHeight + padding;
        StringBuilder message = new StringBuilder();
        message.append("width ");
        message.append(width);
        message.append(" rect left ");
        message.append(left);
        message.append(" top : ");
        message.append(top);
        message.append(" right: ");
        message.append(right);
        message.append(" bottom: ");
        message.append(bottom);
        message.append(" rectWidth: ");
        message.append(rectWidth);
        message.append(" rectHeight ");
        message.append(rectHeight);
        CertLogger.e("getCenterRect", message.toString());
        return new RectF(left, top, right, bottom);
    }

    /**
     * On API 21 and up, removes translucent bar flags and makes both bars fully transparent (color
     * 0). The replaced visibility flags let content lay out behind the status and navigation bars
     * with stable insets.
     */
    public static void setTransparentSystemBars(Activity activity) {
        Activity pluginActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = ZeusTransformUtils.getWindow(pluginActivity,"com.bytedance.minigame.transfer.plugin");
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
        }
    }

    /**
     * Makes the first occurrence of linkText inside text clickable and colored, without an
     * underline. Clicks go to the wrapped listener; when it is null, clicks do nothing. When
     * textView is null or the text is empty, nothing is applied.
     */
    public static void setLinkText(TextView textView, String text, String linkText, String linkColor, View.OnClickListener listener) {
        final View.OnClickListener clickListener = (View.OnClickListener) ZeusTransformUtils.wrapperContextForParams(listener,View.OnClickListener.class,"com.bytedance.minigame.transfer.plugin");
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(linkText);
        int end = linkText.length() + start;
        if (textView != null && !TextUtils.isEmpty(spannable)) {
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onClick(view);
                    }

                }

                @Override
                public void updateDrawState(TextPaint paint) {
                    super.updateDrawState(paint);
                    paint.setUnderlineText(false);
                }
            }, start, end, 33);
            // Uses the plugin's R.color.byted_red_FE2C55 resource when no color string is given;
            // otherwise the string is parsed with Color.parseColor, which throws on text it cannot
            // parse.
            int color;
            if (TextUtils.isEmpty(linkColor)) {
                color = ZeusTransformUtils.getResources((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(textView.getContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin").getColor(R.color.byted_red_FE2C55);
            } else {
                color = Color.parseColor(linkColor);
            }

            spannable.setSpan(new ForegroundColorSpan(color), start, end, 33);
            // A ClickableSpan only receives taps when the TextView has LinkMovementMethod set.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannable);
        }

    }

    /**
     * Applies a transform where a zero translation is skipped, so it cannot reset an existing
     * translation back to 0.
     */
    public static void applyTransform(View view, float scale, float translationX, float translationY) {
        applyTransformWithFlag(view, scale, translationX, translationY, false);
    }

    /**
     * A scale of 0 or less is ignored. A zero translation is applied only when force is true,
     * which is how a caller resets a view to its untranslated position. A null view is ignored.
     */
    public static void applyTransformWithFlag(View view, float scale, float translationX, float translationY, boolean force) {
        if (view != null) {
            if (scale > 0.0F) {
                view.setScaleX(scale);
                view.setScaleY(scale);
            }

            if (translationX != 0.0F || force) {
                view.setTranslationX(translationX);
            }

            if (translationY != 0.0F || force) {
                view.setTranslationY(translationY);
            }

        }
    }

    public static boolean isLandscape(Context context) {
        return ZeusTransformUtils.getResources((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Maps the screen's densityDpi to the standard Android bucket name by descending thresholds.
     * For example, 440 dpi is at least 320 but below 480, so it returns "xhdpi". Anything below
     * 120 returns "unknown".
     */
    public static String getDensityBucket(Context context) {
        WindowManager windowManager = (WindowManager) ZeusTransformUtils.preCheckCast(((Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin")).getSystemService(Context.WINDOW_SERVICE),WindowManager.class,"com.bytedance.minigame.transfer.plugin");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (metrics.densityDpi >= 640) {
            return "xxxhdpi";
        } else if (metrics.densityDpi >= 480) {
            return "xxhdpi";
        } else if (metrics.densityDpi >= 320) {
            return "xhdpi";
        } else if (metrics.densityDpi >= 240) {
            return "hdpi";
        } else if (metrics.densityDpi >= 160) {
            return "mdpi";
        } else {
            return metrics.densityDpi >= 120 ? "ldpi" : "unknown";
        }
    }
}
