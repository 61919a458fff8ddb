/*
 * Reports device identity values taken directly from android.os.Build fields. It also reads system
 * properties through reflection and applies heuristics that flag emulators and root access. Qj
 * reads one property through a(String, String), which falls back to the given default. The
 * emulator check a(Context) combines build strings, the telephony device ID and the Android ID,
 * while c() only probes fixed file paths.
 */
package com.alipay.sdk.m.b;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.lang.reflect.Method;

public final class d_2 {

    public static d_2 bBm = new d_2();

    public static d_2 Qp() {
        return bBm;
    }

    public static String e() {
        return Build.BRAND;
    }

    public static String f() {
        return Build.DEVICE;
    }

    public static String d() {
        return Build.BOARD;
    }

    public static String Qe() {
        return Build.MODEL;
    }

    public static String Qd() {
        return Build.MANUFACTURER;
    }

    public static String Qf() {
        return Build.PRODUCT;
    }

    public static String Qb() {
        return Build.DISPLAY;
    }

    public static String Qi() {
        return Build.TAGS;
    }

    public static String Qg() {
        return Build.VERSION.RELEASE;
    }

    public static String Qc() {
        return Build.VERSION.INCREMENTAL;
    }

    public static String m() {
        return Build.VERSION.SDK;
    }

    public static String b() {
        return "android";
    }

    /**
     * 读取ro.kernel.qemu属性，用于判断是否为qemu模拟器
     */
    public static String Qj() {
        // Returns "0" when the property is absent or cannot be read.
        return a("ro.kernel.qemu", "0");
    }

    /**
     * 通过反射读取系统属性
     */
    public static String a(String key, String defaultValue) {
        try {
            Class<?> spClz = ZeusTransformUtils.forName("android.os.SystemProperties",
                    "com.bytedance.minigame.transfer.plugin");
            // Any reflection or invocation failure falls through to defaultValue.
            Method method = spClz.getMethod("get", new Class[]{String.class, String.class});
            String value = (String) ZeusTransformUtils.preCheckCast(method.invoke(null, new Object[]{key, defaultValue}), String.class, "com.bytedance.minigame.transfer.plugin");
            return value;
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 判断设备是否为模拟器
     */
    public static boolean a(Context ctx) {
        ctx = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            // Checks run in order: build strings, then the device ID, then the Android ID; the
            // first match returns true.
            if (Build.HARDWARE.contains("goldfish") || Build.PRODUCT.contains("sdk") || Build.FINGERPRINT.contains("generic")) {
                return true;
            } else {
                //检查设备IMEI是否为空或全为0
                TelephonyManager ts = (TelephonyManager) ZeusTransformUtils.preCheckCast(ctx.getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class, "com.bytedance.minigame.transfer.plugin");
                // When no telephony service is returned, the device-ID check is skipped.
                if (ts != null) {
                    String imei = ts.getDeviceId();
                    // Starts true, so a null ID or one like "000000000000000" counts as an
                    // emulator, while "0000 1" does not.
                    boolean blankOrZeros = true;
                    if (imei != null) {
                        for (int i = 0; i < imei.length(); i++) {
                            char c = imei.charAt(i);
                            if (!Character.isWhitespace(c) && c != '0') {
                                blankOrZeros = false;
                                break;
                            }
                        }
                    }
                    if (blankOrZeros) {
                        return true;
                    }
                }
                // The last step decides the result: a blank Android ID means true. Any exception
                // in the checks gives false.
                String androidId = Settings.Secure.getString(ctx.getContentResolver(), "android_id");
                return com.alipay.sdk.m.ar.a_2.a(androidId);
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断设备是否被root
     */
    public static boolean c() {
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            // The bound 5 matches the paths array; returns true at the first directory holding an
            // "su" file.
            for (int i = 0; i < 5; i++) {
                if (new File(paths[i] + "su").exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;

    }
}
