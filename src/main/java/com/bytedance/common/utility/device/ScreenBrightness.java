/*
 * Reads and changes screen brightness at two levels. One is a single activity's window, through
 * its LayoutParams.screenBrightness. The other is the system-wide SCREEN_BRIGHTNESS and
 * SCREEN_BRIGHTNESS_MODE settings, through the activity's ContentResolver. Each method first
 * passes the activity through ZeusTransformUtils.wrapperContextForParams, and most return a
 * default or do nothing if the result is null. Window reads and writes swallow exceptions, while
 * Settings.System writes have no try block, so a platform refusal reaches the caller.
 */
package com.bytedance.common.utility.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

import com.volcengine.zeus.transform.ZeusProviderTransform;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public final class ScreenBrightness {
    private ScreenBrightness() {}

    /**
     * Scales the int level in setBrightness: 255 gives about 1.0, 128 about 0.502, and 0 gives 0.
     */
    private static final float brightnessScale = 0.003921569F;

    /**
     * True only when the mode setting equals the automatic constant; a missing setting is printed
     * and reported as false.
     */
    public static boolean isAutoBrightness(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return false;
        }

        boolean automicBrightess = false;

        try {
            automicBrightess =
                    Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) ==
                            Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return automicBrightess;
    }

    /**
     * Returns the window's own override, not the system level. A window without an override
     * reports the platform's negative BRIGHTNESS_OVERRIDE_NONE. A null activity or any exception
     * gives 0.0.
     */
    public static float getBrightness(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return 0.0F;
        }

        float brightness = 0.0F;

        try {
            brightness = ZeusTransformUtils.getWindow(activity,"com.bytedance.minigame.transfer.plugin").getAttributes().screenBrightness;
        } catch (Exception e) {}

        return brightness;
    }

    /**
     * The int level is multiplied by brightnessScale without clamping, so 255 sets about 1.0 on
     * this window only.
     */
    public static void setBrightness(Activity context, int brightness) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }

        try {
            WindowManager.LayoutParams lp = ZeusTransformUtils.getWindow(activity,"com.bytedance.minigame.transfer.plugin").getAttributes();
            lp.screenBrightness = Float.valueOf(brightness) * brightnessScale;
            // The params from getAttributes must be passed back through setAttributes for the
            // window to apply the new brightness.
            ZeusTransformUtils.getWindow(activity,"com.bytedance.minigame.transfer.plugin").setAttributes(lp);
        } catch (Exception e) {}
    }

    /**
     * Returns the raw system level as stored in Settings.System; a null activity or any failure
     * yields 0.
     */
    public static int getSystemBrightness(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return 0;
        }

        int systemScreenBrightness = 0;

        try {
            systemScreenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return systemScreenBrightness;
    }

    /**
     * Writes the manual mode value; the boolean result of putInt is ignored.
     */
    public static void disableAutoBrightness(Activity context) {
        Activity activity =
                (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    /**
     * Mirrors disableAutoBrightness but writes the automatic mode value, after a null check.
     */
    public static void enableAutoBrightness(Activity context) {
        Activity activity = (Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Stores the raw level, then calls notifyChange on that setting's URI so content observers
     * registered for SCREEN_BRIGHTNESS are told of the change.
     */
    public static void setSystemBrightness(Activity context, int brightness) {
        Activity activity =
                (Activity) ZeusTransformUtils.wrapperContextForParams(context,
                        Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }
        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
        final ContentResolver contentResolver = activity.getContentResolver();
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
        ZeusProviderTransform.notifyChange(contentResolver, uri, null, "com.bytedance.minigame.transfer.plugin");
    }
}
