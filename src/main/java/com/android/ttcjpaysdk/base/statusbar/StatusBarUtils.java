/*
 * Makes the Android status bar transparent or coloured, switches its icon colour between dark and
 * light, and pads a placeholder view by the bar's height so content is not drawn beneath it. The
 * main path is applyStatusBarPadding, then setStatusBarStyle, then the icon-mode step, then
 * setStatusBarColor. The Activity path uses setStatusBarDarkMode, which adds to the existing
 * visibility flags, while the Window path uses setTransparentWindow, which replaces them. Both
 * paths finish icon handling with the MIUI and Meizu reflection helpers. Most steps check the SDK
 * level first and do less or nothing on older releases. No state is held; every member is static.
 */
package com.android.ttcjpaysdk.base.statusbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    public final static int MODE_NONE = 0;
    /**
     * Darkening amount passed to darkenColor; 51/255 is 0.2, so each colour channel is scaled to
     * 80%.
     */
    public static final int DARK_ALPHA = 51;

    /**
     * On API 21 and later, lets the window paint the bar background, drops the legacy translucent
     * flag, makes the bar transparent and lays content out beneath it. It returns without change
     * when the activity or its window is null, or below API 21.
     */
    private static void applyFullScreenFlags(Activity activity) {
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        if (realActivity == null) {
            return;
        }
        Window window = ZeusTransformUtils.getWindow(realActivity, "com.bytedance.minigame.transfer.plugin");
        if (null != window && Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            View decorView = window.getDecorView();
            // The layout flags are ORed into the current visibility, so flags set elsewhere, such
            // as a light status bar, are kept.
            int option = decorView.getSystemUiVisibility() | getLayoutFlags();
            decorView.setSystemUiVisibility(option);
        }
    }

    /**
     * Picks flags by SDK level: API 21+ gets LAYOUT_STABLE plus LAYOUT_FULLSCREEN, 16–20 only
     * LAYOUT_STABLE, and older releases 0.
     */
    private static int getLayoutFlags() {
        int layoutFlags;
        if (isLollipopOrLater()) {
            layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else if (Build.VERSION.SDK_INT >= 16) {
            layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            layoutFlags = 0; //不支持
        }
        return layoutFlags;
    }


    /**
     * API 21+ takes the full path in applyFullScreenFlags, and 16–20 only add LAYOUT_STABLE
     * through WindowFlagUtils. Older releases and a null activity are left unchanged.
     */
    public static void setTranslucentStatusBar(Activity activity) {
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        if (realActivity == null) {
            return;
        }
        if (isLollipopOrLater()) {
            applyFullScreenFlags(realActivity);
            return;
        }
        if (Build.VERSION.SDK_INT >= 16) {
            WindowFlagUtils.addSystemUiVisibility(realActivity, View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Acts only on API 23+ with a non-null activity. With isDarkMode true it adds
     * LIGHT_STATUS_BAR, which draws dark icons, plus LAYOUT_FULLSCREEN. With false it clears only
     * LIGHT_STATUS_BAR, leaving LAYOUT_FULLSCREEN set. The MIUI and Meizu helpers run afterwards,
     * so their vendor flags are applied on top.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void setStatusBarDarkMode(Activity activity, boolean isDarkMode) {
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || realActivity == null)
            return;
        Window window = ZeusTransformUtils.getWindow(realActivity, "com.bytedance.minigame.transfer.plugin");
        if (window.getDecorView() == null) return;
        if (isDarkMode) {
            WindowFlagUtils.addSystemUiVisibility(realActivity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            WindowFlagUtils.clearSystemUiVisibility(realActivity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setMiuiDarkMode(realActivity, isDarkMode);
        setMeizuDarkMode(realActivity, isDarkMode);
    }

    /**
     * 将窗口状态栏设为透明，并按 isDarkMode 设置状态栏文字颜色
     */
    public static void setTransparentWindow(Window w, boolean isDarkMode) {
        // Replaces the whole visibility mask with LAYOUT_FULLSCREEN, plus the light status bar
        // flag when isDarkMode is true.
        if (Build.VERSION.SDK_INT >= 19) {
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.getDecorView().setSystemUiVisibility((isDarkMode ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0) | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // Colour 0 is fully transparent ARGB; setStatusBarColor exists only from API 21, hence
            // the separate check.
            w.setStatusBarColor(0);
        }

        // The vendor helpers run at every SDK level, unlike the flag changes above.
        setMiuiDarkMode(w, isDarkMode);
        setMeizuDarkMode(w, isDarkMode);
    }

    //v21才支持
    public static void applyStatusBarPadding(Activity activity, View statusBarHolder) {
        // Defaults isDarkMode to true, meaning dark status bar icons.
        applyStatusBarPadding((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin"), statusBarHolder, true);
    }

    /**
     * On API 21+, statusBarHolder gets a top padding equal to the status bar height so its content
     * sits below the transparent bar. Older releases reset the padding to zero. Both branches
     * overwrite the left, right and bottom padding with 0. setStatusBarStyle then runs, and it
     * does nothing below API 21.
     */
    public static void applyStatusBarPadding(Activity activity, View statusBarHolder, boolean isDarkMode) {
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        if (statusBarHolder == null || realActivity == null) {
            return;
        }

        if (isLollipopOrLater()) {
            int actionBarHeight = getStatusBarHeight(realActivity);
            statusBarHolder.setPadding(0, actionBarHeight, 0, 0);
        } else {
            statusBarHolder.setPadding(0, 0, 0, 0);
        }

        setStatusBarStyle(realActivity, isDarkMode);
    }

    //v21才支持
    // 沉浸 + 修改状态栏颜色(v23/meizu/miui才支持)
    public static void applyStatusBarPadding(Window window, View statusBarHolder, boolean isDarkMode) {
        if (statusBarHolder == null || window == null) {
            return;
        }

        if (isLollipopOrLater()) {
            // The height is read through the window's own context, so no Activity is needed.
            Context c = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(window.getContext(),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
            int actionBarHeight = getStatusBarHeight(c);
            statusBarHolder.setPadding(0, actionBarHeight, 0, 0);
        } else {
            statusBarHolder.setPadding(0, 0, 0, 0);
        }

        setStatusBarStyle(window, isDarkMode);
    }

    //v21才支持
    // 仅修改状态栏颜色(v23/meizu/miui才支持)
    public static void setStatusBarStyle(Activity activity, boolean isDarkMode) {
        // Acts only on API 21+. The base colour is white for dark mode and black otherwise. Below
        // API 23 that colour is darkened with DARK_ALPHA: white becomes opaque (204,204,204) and
        // black stays opaque black. From API 23, where the light-status-bar flag applies, the bar
        // is transparent. The icon mode is set before the colour.
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        if (realActivity == null) return;
        if (Build.VERSION.SDK_INT >= 21) {
            int color = isDarkMode ? Color.WHITE : Color.BLACK;
            int darkAlphaColor = Build.VERSION.SDK_INT < 23 ? StatusBarUtils.darkenColor(color, StatusBarUtils.DARK_ALPHA) : Color.TRANSPARENT;
            setStatusBarDarkMode(realActivity, isDarkMode);
            setStatusBarColor(realActivity, darkAlphaColor);
        }
    }

    // 仅修改状态栏颜色(v23/meizu/miui才支持)
    public static void setStatusBarStyle(Window window, boolean isDarkMode) {
        // Uses the same colour choice as the Activity overload but calls setTransparentWindow,
        // which replaces the visibility flags instead of adding to them.
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            int color = isDarkMode ? Color.WHITE : Color.BLACK;
            int darkAlphaColor = Build.VERSION.SDK_INT < 23 ? StatusBarUtils.darkenColor(color, StatusBarUtils.DARK_ALPHA) : Color.TRANSPARENT;
            setTransparentWindow(window, isDarkMode);
            setStatusBarColor(window, darkAlphaColor);
        }
    }


    //魅族
    @SuppressLint("PrivateApi")
    private static boolean setMeizuDarkMode(Activity activity, boolean dark) {
        // Resolves the activity's window and defers to the Window overload; a null window yields
        // false.
        Window w = ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.wrapperContextForParams(activity,
                Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        return setMeizuDarkMode(w, dark);
    }

    //魅族
    private static boolean setMeizuDarkMode(Window w, boolean dark) {
        // Returns true only on a Meizu device where the reflective update succeeds; a null window,
        // another device or any failure returns false.
        boolean result = false;
        if (w == null) {
            return result;
        }
        if (isMeizu()) {
            result = true;
            try {
                WindowManager.LayoutParams lp = w.getAttributes();
                // Both fields are looked up by reflection on WindowManager.LayoutParams; a missing
                // field throws, is caught below, and turns the result false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only the dark-icon bit, leaving the other bits in meizuFlags
                // untouched.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited params must be written back with setAttributes for the window to
                // apply them.
                w.setAttributes(lp);
            } catch (Throwable e) {
                result = false;
            }
        }
        return result;
    }


    //小米
    @SuppressLint("PrivateApi")
    private static boolean setMiuiDarkMode(Activity activity, boolean dark) {
        // Resolves the activity's window and defers to the Window overload.
        Window w = ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.wrapperContextForParams(activity,
                Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        return setMiuiDarkMode(w, dark);
    }

    //小米
    private static boolean setMiuiDarkMode(Window w, boolean dark) {
        // Returns true when the MIUI extra flag was applied; a null window, a non-MIUI device or a
        // reflection failure returns false.
        if (w == null) {
            return false;
        }
        boolean result = false;
        //设置小米状态栏字体图标颜色
        try {
            if (!isMiui()) {
                return false;
            }
            Class<? extends Window> clazz = w.getClass();

            Class<?> layoutParams = ZeusTransformUtils.forName("android.view.MiuiWindowManager$LayoutParams",
                    "com.bytedance.minigame.transfer.plugin");
            // The static flag value is read by reflection from the class loaded through
            // ZeusTransformUtils.forName.
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            @SuppressWarnings({"unchecked", "rawtypes"})
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask; using the flag as the mask changes only that
            // bit, setting it for dark and clearing it otherwise.
            extraFlagField.invoke(w, dark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Throwable e) {
            return false;
        }

        //可修改状态栏（status bar）文字颜色
        try {
            // Also applies the standard light-status-bar flag on API 23+. Any failure here is
            // ignored and does not change the result already set.
            if (Build.VERSION.SDK_INT >= 23) {
                if (dark) {
                    WindowFlagUtils.addSystemUiVisibility(w, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//MIUI
                } else {
                    WindowFlagUtils.clearSystemUiVisibility(w, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//MIUI
                }
            }
        } catch (Throwable ignored) {
        }

        return result;
    }

    /**
     * 设置状态栏背景色
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        // Acts only on API 21+ with a non-null activity.
        Activity realActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        if (realActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(ZeusTransformUtils.getWindow(realActivity, "com.bytedance.minigame.transfer.plugin"), color);
        }
    }

    public static void setStatusBarColor(Window window, @ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && window != null) {
            if (window == null) {
                return;
            }
            // Skips the call when the bar already has this colour.
            if (window.getStatusBarColor() == color) {
                return;
            }
            window.setStatusBarColor(color);
        }
    }


    /**
     * Returns the status bar height in pixels from the platform dimen android:status_bar_height.
     * It returns 0 when the context or its resources are null, when the lookup throws, or when the
     * value is negative.
     */
    public static int getStatusBarHeight(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        int result = 0;
        if (context == null || ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin") == null) {
            return result;
        }
        try {
            int resourceId = ZeusTransformUtils.getIdentifier(
                    ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin"),
                    "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
            // getDimension returns a float in pixels and the cast truncates, so 24.75 becomes 24.
            result = (int) ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin")
                    .getDimension(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * True when any of the three MIUI property keys is present, each read through
     * System.getProperty with a null default.
     */
    public static boolean isMiui() {
        return System.getProperty("ro.miui.ui.version.code", null) != null
                || System.getProperty("ro.miui.ui.version.name", null) != null
                || System.getProperty("ro.miui.internal.storage", null) != null
                ;
    }

    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";// 小米
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String MIUI_INTERNAL_STORAGE_PROP = "ro.miui.internal.storage";
    private static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";// vivo

    //颜色加深处理
    public static int darkenColor(@ColorInt int color, @IntRange(from = 0, to = 255) int darkenAlpha) {
        // Scales each RGB channel by 1 - darkenAlpha/255, and the +0.5 rounds to the nearest
        // integer; the input alpha is ignored. With DARK_ALPHA 51 the factor is 0.8, so 255 gives
        // 204.5, which truncates to 204, and 0 stays 0.
        int red = 0;
        int blue = 0;
        int green = 0;
        final float black = 1.0f - darkenAlpha / 255f;
        blue = (int) (Color.blue(color) * black + 0.5);
        green = (int) (Color.green(color) * black + 0.5);
        red = (int) (Color.red(color) * black + 0.5);
        // 结果总是不透明
        return Color.argb(255, red, green, blue);
    }

    /**
     * Detects Meizu by whether Build has a public hasSmartBar method. getMethod throws when it is
     * absent, leaving ret false, and it never returns null when the method is found.
     */
    public static boolean isMeizu() {
        boolean ret = false;
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            ret = (method != null);
        } catch (Exception e) {
        }
        return ret;
    }
}
