/*
 * Static helpers that make an activity's status bar transparent, set its color and switch between
 * light and dark status bar icons across API levels and some vendor ROMs. makeStatusBarTransparent
 * picks window and system UI flags by SDK level. applyViewPadding pads a view below the status bar
 * and then calls setLightStatusBar, which picks a color and calls setDarkStatusBarIcons and
 * setStatusBarColor. setDarkStatusBarIcons toggles the standard light-status-bar flag and then
 * tries MIUI and Meizu reflection paths, which return false when their hidden APIs are missing.
 * addSystemUiFlags and clearSystemUiFlags read, modify and write the decor view's system UI
 * visibility bits.
 */
package com.ss.android.dypay.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {

    public static final int MIN_ALPHA = 0;

    /**
     * Alpha out of 255 that setLightStatusBar passes to blendColor below API 23. 51/255 darkens
     * the base color by 20%.
     */
    public static final int STATUS_BAR_SCRIM_ALPHA = 51;

    private static final String MIUI_VERSION_CODE_PROP = "ro.miui.ui.version.code";

    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";

    private static final String MIUI_INTERNAL_STORAGE_PROP = "ro.miui.internal.storage";

    private static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";

    public StatusBarUtils() {
    }

    private static void setTransparentStatusBar(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null)
            return;
        Window window = ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin");
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            // Clearing FLAG_TRANSLUCENT_STATUS removes the system scrim so the transparent color
            // shows.
            window.addFlags(0x80000000);
            window.clearFlags(0x4000000);
            window.setStatusBarColor(0);
            View view = window.getDecorView();
            // ORing with the current visibility keeps flags that were already set.
            view.setSystemUiVisibility(getSystemUiFlags() | view.getSystemUiVisibility());
        }
    }

    private static int getSystemUiFlags() {
        byte noFlags = 0;
        int i;
        // 1280 is LAYOUT_FULLSCREEN (1024) plus LAYOUT_STABLE (256), so content draws under the
        // status bar. API 16 to 20 gets only LAYOUT_STABLE.
        if (isLollipopOrLater())
            i = 1280;
        else
        if (Build.VERSION.SDK_INT >= 16)
            i = 256;
        else
            i = noFlags;
        return i;
    }

    public static void makeStatusBarTransparent(Activity activity) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }
        if (isLollipopOrLater()) {
            setTransparentStatusBar(activity);
        } else if (Build.VERSION.SDK_INT >= 16)
            addSystemUiFlags(activity, 256);
    }

    public static boolean isLollipopOrLater() {
        boolean flag;
        if (Build.VERSION.SDK_INT >= 21)
            flag = true;
        else
            flag = false;
        return flag;
    }

    public static void setDarkStatusBarIcons(Activity activity, boolean flag) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (Build.VERSION.SDK_INT >= 23 && activity != null) {
            if (ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView() == null)
                return;
            if (flag) {
                // 9216 is LIGHT_STATUS_BAR (8192) plus LAYOUT_FULLSCREEN (1024). The else branch
                // clears only 8192, so the layout flag stays set.
                addSystemUiFlags(activity, 9216);
            } else {
                clearSystemUiFlags(activity, 8192);
            }
            // Both vendor hooks run after the standard flag, and each one returns quietly on
            // devices where it does not apply.
            setMiuiStatusBarDarkIcon(activity, flag);
            setMeizuStatusBarDarkIcon(activity, flag);
        }
    }

    public static void applyStatusBarPadding(Activity activity, View view) {
        applyViewPadding((Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), view, true, true);
    }

    public static void applyViewPadding(Activity activity, View view, boolean flag, boolean flag1) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (view == null || activity == null) {
            return;
        }
        // flag1 controls only the top padding, and flag is passed on as the light-status-bar
        // choice. The padding call overwrites all four sides, so existing side and bottom padding
        // becomes 0.
        if (isLollipopOrLater() && flag1) {
            view.setPadding(0, getStatusBarHeight(activity), 0, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
        setLightStatusBar(activity, flag);
    }

    public static void setLightStatusBar(Activity activity, boolean flag) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        int i;
        if (flag) {
            // flag true gives white (-1) and false gives opaque black. Below API 23 white blends
            // to 0xFFCCCCCC (255*0.8 rounds to 204), and black stays black. From API 23 the bar is
            // transparent and the dark icons keep it readable.
            i = -1;
        } else {
            i = 0xff000000;
        }
        int color;
        if (Build.VERSION.SDK_INT < 23) {
            color = blendColor(i, 51);
        } else {
            color = 0;
        }
        // On API 21 and 22 setDarkStatusBarIcons does nothing, so the darkened color alone gives
        // contrast.
        setDarkStatusBarIcons(activity, flag);
        setStatusBarColor(activity, color);
    }

    private static boolean setMeizuStatusBarDarkIcon(Activity activity, boolean flag) {
        Activity wrappedActivity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedActivity != null && hasSmartBar())
            try {
                WindowManager.LayoutParams layoutparams = ZeusTransformUtils.getWindow(wrappedActivity, "com.bytedance.minigame.transfer.plugin").getAttributes();
                // Both the flag constant and the per-window meizuFlags field are read by
                // reflection. If either is missing, an exception is thrown, which is caught and
                // returns false.
                Field field = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field field1 = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                field.setAccessible(true);
                field1.setAccessible(true);
                int i = field.getInt(null);
                int j = field1.getInt(layoutparams);
                if (flag) {
                    // Sets or clears only the dark-icon bit and preserves the other vendor flags,
                    // then writes the attributes back to the window.
                    j |= i;
                } else {
                    j &= ~i;
                }
                field1.setInt(layoutparams, j);
                ZeusTransformUtils.getWindow(wrappedActivity, "com.bytedance.minigame.transfer.plugin").setAttributes(layoutparams);
                return true;
            }
            catch (Throwable throwable) { }
        return false;
    }

    private static boolean setMiuiStatusBarDarkIcon(Activity activity, boolean flag) {
        Activity wrappedActivity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        try {
            Window window = ZeusTransformUtils.getWindow(wrappedActivity, "com.bytedance.minigame.transfer.plugin");
            if (window == null || !isMiui())
                return false;
            Class windowClass = window.getClass();
            Class layoutParamsClass = ZeusTransformUtils.forName("android.view.MiuiWindowManager$LayoutParams", "com.bytedance.minigame.transfer.plugin");
            int darkModeFlag = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParamsClass);
            Method setExtraFlags = windowClass.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags(value, mask) changes only the dark-mode bit: the value equals the mask
            // to set it and 0 to clear it.
            setExtraFlags.invoke(ZeusTransformUtils.getWindow(wrappedActivity, "com.bytedance.minigame.transfer.plugin"),
                    flag ? darkModeFlag : 0, darkModeFlag);
        }
        catch (Throwable throwable) {
            return false;
        }
        try {
            // Once the MIUI call succeeds, the standard flags are also synced on API 23+. The
            // method returns true whether or not this part throws.
            if (Build.VERSION.SDK_INT >= 23) {
                if (flag) {
                    addSystemUiFlags(wrappedActivity, 9216);
                    return true;
                }
                clearSystemUiFlags(wrappedActivity, 8192);
            }
            return true;
        }
        catch (Throwable throwable) {
            return true;
        }
    }

    public static void setStatusBarColor(Activity activity, int i) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin");
        if (window == null) {
            return;
        }
        // Skips the call when the color is already set.
        if (window.getStatusBarColor() == i) {
            return;
        } else {
            window.setStatusBarColor(i);
            return;
        }
    }

    public static int getStatusBarHeight(Context context) {
        context = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        int i = 0;
        if (context != null && ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin") != null) {
            try {
                // Looks up the framework's status_bar_height dimen. getDimension returns pixels,
                // truncated to int. A negative value or an exception such as a missing resource
                // yields 0.
                int identifier = ZeusTransformUtils.getIdentifier(ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin"), "status_bar_height", "dimen", "android", "com.bytedance.minigame.transfer.plugin");
                int j = (int)ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getDimension(identifier);
                return j >= 0 ? j : i;
            }
            catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public static boolean isMiui() {
        boolean flag;
        // Returns true if any of the three MIUI property keys is non-null when read through
        // System.getProperty.
        if (System.getProperty("ro.miui.ui.version.code", null) != null || System.getProperty("ro.miui.ui.version.name", null) != null || System.getProperty("ro.miui.internal.storage", null) != null) {
            flag = true;
        } else {
            flag = false;
        }
        return flag;
    }

    public static boolean hasSmartBar() {
        try {
            // getMethod throws rather than returning null when the method is absent, so the catch
            // is the false path. The method is only looked up, never invoked.
            Method method1 = Build.class.getMethod("hasSmartBar");
            return method1 != null;
        } catch (Exception e) {
            // ignore
        }
        return false;
    }

    public static void addSystemUiFlags(Activity activity, int i) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null)
            return;
        View decorView = ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView();
        if (decorView == null)
            return;
        int j = decorView.getSystemUiVisibility();
        // Returns early only when every requested bit is already set. If only some are set, the
        // missing ones are added.
        if ((j & i) == i)
            return;
        else
            decorView.setSystemUiVisibility(j | i);
    }

    public static void clearSystemUiFlags(Activity activity, int i) {
        activity = (Activity)ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null)
            return;
        View decorView = ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin").getDecorView();
        if (decorView == null)
            return;
        int j = decorView.getSystemUiVisibility();
        // Returns early only when none of the bits are set. Otherwise every bit in i is cleared
        // and all other bits are kept.
        if ((j & i) == 0)
            return;
        else
            decorView.setSystemUiVisibility(~i & j);
    }

    public static int blendColor(int i, int j) {
        // Scales each RGB channel by 1 - alpha/255 and rounds with +0.5, dropping the input alpha
        // and forcing the result opaque. For example, white with j=51 gives f=0.8, 255*0.8+0.5 =
        // 204.5, truncated to 204 per channel, so the result is 0xFFCCCCCC.
        float f = 1.0F - (float)j / 255F;
        int k = (int)((float)((i & 0xff0000) >> 16) * f + 0.5);
        int l = (int)((float)((0xff00 & i) >> 8) * f + 0.5);
        return (k << 16 | 0xff000000) | l << 8 | (int)((float)(i & 0xff) * f + 0.5);
    }
}
