/*
 * Stateless static helpers that the kit's pages call directly: unit conversion and screen metrics,
 * toasts and view detaching, activity and app checks, package, network and device facts, and URL
 * and JSON conversions. Nearly every helper answers a null context or null input with a neutral
 * value (0, "", false, an empty map) instead of throwing. The package and network readers catch
 * any exception the same way. getVersionName and getVersionCode share one PackageInfo lookup.
 */
package com.android.ttcjpaysdk.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import com.android.ttcjpaysdk.base.BuildConfig;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import org.json.JSONObject;

/**
 * The cashier kit's small helpers: sizes, screen, toasts, app and device facts.
 */
public class CJPayBasicUtils {

    public static String getSdkVersion() {
        return BuildConfig.SDK_VERSION;
    }

    /**
     * Rounds to nearest for positive sizes by adding 0.5 before the int cast: 10dp at density 2.75
     * is 27.5 + 0.5 = 28px. Negative sizes end up toward zero after the add, so -10dp gives -27. A
     * null context returns dp truncated, as if density were 1.
     */
    public static int dipToPx(Context context, float dp) {
        if (context == null) {
            return (int) dp;
        }
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Same rounding as dipToPx, but scaled by the font scale too, so a larger system text setting
     * gives more pixels.
     */
    public static int spToPx(Context context, float sp) {
        if (context == null) {
            return (int) sp;
        }
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context == null ? 0 : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up the platform's own status bar dimen by name; when it is absent (id 0), falls
        // back to 24dp, which is 72px at density 3.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dipToPx(context, 24);
    }

    public static void showToast(Context context, String message) {
        showToastWithGravity(context, message, -1);
    }

    /** A gravity of -1 keeps the system's place for the toast. */
    public static void showToastWithGravity(Context context, String message, int gravity) {
        // Null or empty text shows nothing.
        if (context == null || message == null || message.isEmpty()) {
            return;
        }
        // The application context keeps the toast from holding on to the activity.
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            // Gravity 0 means centre; any other value except -1 is used as given, with zero
            // offsets.
            toast.setGravity(gravity == 0 ? Gravity.CENTER : gravity, 0, 0);
        }
        toast.show();
    }

    public static void removeFromParent(View view) {
        // Does nothing for a null view or for one whose parent isn't a ViewGroup, such as a
        // window's root view.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static boolean isActivityValid(Activity activity) {
        // True only for a non-null activity that is neither finishing nor destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Puts the cashier's pages in a see-through window without a title. */
    public static void initActivity(Activity activity) {
        // A null activity is ignored; only the window background is made transparent here.
        if (activity != null) {
            activity.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /** True when some installed app opens the scheme. */
    public static boolean isAppInstalled(Context context, String scheme) {
        if (context == null || scheme == null || scheme.isEmpty()) {
            return false;
        }
        // Resolves an ACTION_VIEW intent for the scheme; any matching activity counts, whichever
        // app owns it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isFingerprintSupported(Context context) {
        // FingerprintManager exists from Android M, so older systems report false; only hardware
        // presence is checked, not whether a fingerprint is enrolled.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected();
    }

    public static String getAppName(Context context) {
        try {
            // Any failure, including a null context, gives "".
            PackageManager pm = context.getPackageManager();
            return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Gives 0 when the package can't be read; the value is the int versionCode field.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The network access type: "wifi", "mobile" or "" when offline or unknown. */
    public static String getAccessType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null service and no active network both count as offline.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Every connected type other than Wi-Fi, such as ethernet, is reported as "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "";
        }
    }

    /** The device facts that every risk check carries. */
    public static Map<String, String> getBasicRiskInfo(String merchantId) {
        // A fresh map per call, so callers may add their own fields; a null merchant id becomes
        // "".
        Map<String, String> info = new HashMap<>();
        info.put("merchant_id", merchantId == null ? "" : merchantId);
        info.put("device_platform", "android");
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("device_model", Build.MODEL);
        info.put("device_brand", Build.BRAND);
        return info;
    }

    /**
     * The key of the tfcc cipher is kept out of the code and is not available here: empty, so
     * nothing is encrypted with a made-up key.
     */
    public static byte[] getTfccKey() {
        return new byte[0];
    }

    public static String urlEncode(String value) {
        try {
            // Uses form encoding: "a b&c" becomes "a+b%26c"; a null value throws inside and comes
            // back as "".
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, String> jsonToMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json == null) {
            return map;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString turns non-string values into text: 5 becomes "5", true becomes "true", and
            // a nested object becomes its JSON text.
            map.put(key, json.optString(key));
        }
        return map;
    }
}
