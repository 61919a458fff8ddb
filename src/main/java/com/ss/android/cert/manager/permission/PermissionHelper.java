/*
 * Checks a set of runtime permissions and, when any is missing, passes the request to
 * PermissionActivity, reporting through PermissionCallback and optionally ResultJsonCallback.
 * checkAndRequest tests each PermissionInfo2 entity with isPermissionGranted and either reports
 * success at once or launches the activity. On API 23 and above, requestPermissions goes through
 * the compliance adapter from CertAdapterManager; below that, an activity implementing
 * PermissionResultReceiver gets results posted to the main looper. openSettingsForResult builds a
 * settings intent, trying vendor-specific permission pages before the standard app details screen.
 * Most methods first pass their arguments through ZeusTransformUtils.wrapperContextForParams and
 * use only the returned value.
 */
package com.ss.android.cert.manager.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.api.HardwareAccess;
import com.ss.android.cert.manager.util.CameraUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class PermissionHelper {
    public static final String TAG = "PermissionHelper";

    /**
     * Final outcome of checkAndRequest; the shown code calls it with errorMessage "none" when
     * nothing has to be requested.
     */
    public interface PermissionCallback {
        /**
         *
         * @param checkSuccess 校验是否通过
         * @param requestSuccess 申请是否通过
         * @param grantEntities 权限详情集合
         * @param errorMessage 错误原因
         */
        void onResult(boolean checkSuccess, boolean requestSuccess, HashMap<String, PermissionInfo2> grantEntities, String errorMessage);
    }

    /**
     * Per-permission JSON result, forwarded unchanged to PermissionActivity.launch.
     */
    public interface ResultJsonCallback {
        /**
         *  权限申请结果回调信息
         */
        void onResultJson(String permission, JSONObject result);
    }

    /**
     * Same flow as the four-argument overload, with no extra JSON data (jsonData is null).
     */
    public static void checkAndRequest(Context context, ResultJsonCallback resultCallback, PermissionRequest permissionRequest) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        resultCallback = (ResultJsonCallback) ZeusTransformUtils.wrapperContextForParams(resultCallback, ResultJsonCallback.class, "com.bytedance.minigame.transfer.plugin");
        checkAndRequest(context, null, resultCallback, permissionRequest);
    }

    public static void checkAndRequest(Context context, HashMap<String, String> jsonData, ResultJsonCallback resultCallback, PermissionRequest permissionRequest) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        resultCallback = (ResultJsonCallback) ZeusTransformUtils.wrapperContextForParams(resultCallback, ResultJsonCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Without a callback or context there is nobody to report to, so the call returns silently
        // and neither callback fires.
        if (permissionRequest.callback == null || context == null) {
            CertLogger.d(TAG, "checkRequestPermissions: context==null or callback==null, return");
            return;
        }
        // A null or empty entity map counts as fully granted: onResult(true, true, ...) fires at
        // once, possibly with a null map.
        if (permissionRequest.grantEntities == null || permissionRequest.grantEntities.isEmpty()) {
            CertLogger.d(TAG, String.format("checkRequestPermissions onRequest: checkSuccess=%s, requestSuccess=%s, grantEntities=%s", true, true, permissionRequest.grantEntities));
            permissionRequest.callback.onResult(true, true, permissionRequest.grantEntities, "none");
            return;
        }
        // Keyed by permission name, so duplicate entities collapse. The map only decides whether
        // to launch; the activity receives the whole grantEntities map, including permissions
        // already granted.
        HashMap<String, PermissionInfo2> needRequestMap = new HashMap<>();
        // 遍历所有权限实体
        for (Object value : permissionRequest.grantEntities.values()) {
            // isPermissionGranted throws IllegalArgumentException for an empty permission string,
            // so one such entity aborts the whole call before any callback.
            PermissionInfo2 entity = (PermissionInfo2) ZeusTransformUtils.preCheckCast(value, PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
            // 判断是否拥有权限
            if (!isPermissionGranted(context, entity.permission)) {
                // 没有权限,放入申请列表中
                needRequestMap.put(entity.permission, entity);
            }
        }
        // 无申请列表,获取全部权限,通过校验
        if (needRequestMap.isEmpty()) {
            // Every entity is already granted, so success is reported synchronously and no UI is
            // shown.
            CertLogger.d(TAG, String.format("checkRequestPermissions onRequest: checkSuccess=%s, requestSuccess=%s, grantEntities=%s", true, true, permissionRequest.grantEntities));
            permissionRequest.callback.onResult(true, true, permissionRequest.grantEntities, "none");
        } else {
            // 权限申请
            PermissionActivity.launch(context, permissionRequest.grantEntities, permissionRequest.showRationale, jsonData, permissionRequest.callback, resultCallback);
        }
    }

    /**
     * requestCode comes back to the activity's onActivityResult once the settings screen closes.
     */
    public static void openSettingsForResult(Activity activity, int requestCode) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        ZeusTransformUtils.startActivityForResult(activity, buildSettingsIntent(activity), requestCode, "com.bytedance.minigame.transfer.plugin");
    }

    interface PermissionResultReceiver {
        /**
         * Receives the permission results delivered by
         * {@link PermissionHelper#requestPermissions(android.app.Activity, String[], int)}
         * on devices below API 23.
         *
         * @param requestCode  The request code passed in the request
         * @param permissions  The requested permissions
         * @param grantResults The grant results for the corresponding permissions
         *                     which is either {@link PackageManager#PERMISSION_GRANTED}
         *                     or {@link PackageManager#PERMISSION_DENIED}
         */
        void onRequestPermissionsResult(int requestCode, String[] permissions,
                                        int[] grantResults);
    }

    /**
     * True when every entity in source has its permission as a key in target. Example: source
     * {CAMERA}, target {CAMERA, RECORD_AUDIO} gives true; source {CAMERA}, target empty gives
     * false. Correct only when target is keyed by permission name, as PermissionRequest.addEntity
     * builds it.
     */
    static boolean containsAllPermissions(Map<String, PermissionInfo2> source, Map<String, PermissionInfo2> target) {
        Map<String, PermissionInfo2> sourceList = (Map<String, PermissionInfo2>) ZeusTransformUtils.wrapperContextForParams(source, Map.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, PermissionInfo2> targetList = (Map<String, PermissionInfo2>) ZeusTransformUtils.wrapperContextForParams(target, Map.class, "com.bytedance.minigame.transfer.plugin");
        if (sourceList == null || sourceList.isEmpty()) return true;
        if (targetList == null || targetList.isEmpty()) return false;
        for (Object e : sourceList.values()) {
            if (!targetList.containsKey(((PermissionInfo2) ZeusTransformUtils.preCheckCast(e, PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin")).permission)) return false;
        }
        return true;
    }

    /** 检查权限是否拥有 */
    static boolean isPermissionGranted(Context context, String permission) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // An empty or null name is a caller error, not a denial, so it throws instead of returning
        // false.
        if (TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("permission is null");
        }
        // For CAMERA on API 23 and below, CameraUtils.checkCameraHasPermission decides instead of
        // checkPermission.
        if (TextUtils.equals(permission, Manifest.permission.CAMERA)
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return CameraUtils.checkCameraHasPermission();
        }
        // Checks this process's own pid and uid, so the answer concerns the running app.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /** 检查权限是否有提示弹窗 */
    static boolean shouldShowRationale(Activity activity, String permission) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // The rationale API exists only from API 23; older versions always get false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return activity.shouldShowRequestPermissionRationale(permission);
        } else return false;
    }

    /** 给activity申请对应权限 */
    static void requestPermissions(Activity activity,
                                   final String[] permissions, int requestCode) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // On API 23+ the compliance adapter performs the request; if none is registered,
        // requireNonNull throws NullPointerException with "cert compliance is null". Below 23,
        // only an activity implementing PermissionResultReceiver gets a result, posted to the main
        // looper so it arrives after this call returns; any other activity gets nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            HardwareAccess hardwareAccess = CertAdapterManager.getInstance().getComplianceAdapter();
            Objects.requireNonNull(hardwareAccess, "cert compliance is null");
            hardwareAccess.requestPermissions(hostActivity, permissions, requestCode);
        } else if (ZeusTransformUtils.instanceOf(hostActivity, PermissionResultReceiver.class)) {
            // 延迟一个消息消息队列
            new Handler(Looper.getMainLooper()).post(() -> deliverPermissionResult(permissions, hostActivity, requestCode));
        }
    }


    private static void deliverPermissionResult(String[] permissions, Activity activity, int requestCode) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        try {
            // grantResults[i] matches permissions[i], mirroring the platform callback's layout.
            int[] grantResults = new int[permissions.length];
            final PackageManager packageManager = activity.getPackageManager();
            final String packageName = activity.getPackageName();
            final int permissionCount = permissions.length;
            for (int i = 0; i < permissionCount; i++) {
                // Each value is PERMISSION_GRANTED or PERMISSION_DENIED for this app's package.
                grantResults[i] = packageManager.checkPermission(permissions[i], packageName);
            }

            ((PermissionResultReceiver) ZeusTransformUtils.preCheckCast(activity, PermissionResultReceiver.class, "com.bytedance.minigame.transfer.plugin"))
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            // Any failure here is only printed, so the receiver gets no result for that request.
            e.printStackTrace();
        }
    }

    /** 构建进入设置界面的 intent */
    private static Intent buildSettingsIntent(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Intent settingsIntent = null;
        // Lower-cased with the default locale before matching the lowercase switch labels.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        // Vendor pages are tried only when CertManager.isSkipCheck() is true and the manufacturer
        // string is non-empty; an unmatched manufacturer leaves the intent null.
        if (CertManager.getInstance().isSkipCheck() && !TextUtils.isEmpty(manufacturer)) {
            switch (manufacturer) {
                case "xiaomi":
                    settingsIntent = buildXiaomiIntent(context);
                    break;
                case "oppo":
                    settingsIntent = buildOppoIntent(context);
                    break;
                case "meizu":
                    settingsIntent = buildMeizuIntent(context);
                    break;
                default:
                    break;
            }
        }
        // Fallback when no vendor intent applies: the app details screen with a "package:<own
        // package name>" URI, or the generic application settings list below API 9.
        if (settingsIntent == null) {
            settingsIntent = new Intent();
            if (Build.VERSION.SDK_INT >= 9) {
                settingsIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                settingsIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else {
                settingsIntent.setAction(Settings.ACTION_APPLICATION_SETTINGS);
            }
        }
        return settingsIntent;
    }

    private static Intent buildOppoIntent(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Only on API 23 and below; above that this returns null and the caller falls back to app
        // details.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            Intent settingIntent1 = new Intent().setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.PermissionManagerActivity"));
            Intent settingIntent2 = new Intent().setComponent(new ComponentName("com.coloros.safecenter",
                    "com.coloros.safecenter.permission.PermissionAppAllPermissionActivity"));
            Intent settingIntent3 = new Intent().setComponent(new ComponentName("com.google.android.packageinstaller",
                    "com.android.packageinstaller.permission.ui.ManagePermissionsActivity"));
            // 设备不同,获取到的activity也不同
            if (isActivityResolvable(context, settingIntent1)) {
                settingIntent1.putExtra("pkg_name", context.getPackageName());
                // The app name comes from the application label resource, read through
                // ZeusTransformUtils.getResources.
                settingIntent1.putExtra("app_name", ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getString(context.getApplicationInfo().labelRes));
                settingIntent1.putExtra("class_name", PermissionHelper.class.getName());
                // NEW_TASK lets the intent start from a non-activity context.
                settingIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return settingIntent1;
            } else if (isActivityResolvable(context, settingIntent2)) {
                settingIntent2.putExtra("packageName", context.getPackageName());
                settingIntent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return settingIntent2;
            } else if (isActivityResolvable(context, settingIntent3)) {
                settingIntent3.putExtra("android.intent.extra.PACKAGE_NAME", context.getPackageName());
                settingIntent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return settingIntent3;
            }
        }
        return null;
    }

    private static Intent buildXiaomiIntent(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // MIUI 权限编辑页
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // Resolvability is checked on the action-only intent; the explicit component is set only
        // after that check passes.
        if (isActivityResolvable(context, intent)) {
            intent.setComponent(new ComponentName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"));
            intent.putExtra("extra_pkgname", context.getPackageName());
            return intent;
        }
        return null;
    }

    private static Intent buildMeizuIntent(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        if (isActivityResolvable(context, intent)) {
            // DEFAULT category is added after the resolve check, so it does not affect the check.
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", context.getPackageName());
            return intent;
        }
        return null;
    }

    private static boolean isActivityResolvable(Context context, Intent intent) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Null input counts as unresolvable rather than an error.
        if (context == null || intent == null) {
            return false;
        }
        try {
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent,
                    PackageManager.GET_ACTIVITIES);
            if (resolveInfo != null) {
                ActivityInfo activityInfo = resolveInfo.activityInfo;
                if (activityInfo != null) {
                    // An activity that resolves but is not exported counts as unresolvable, since
                    // another app could not start it.
                    return activityInfo.exported;
                }
            }
        } catch (Exception e) {
            // PackageManager failures are printed and treated as unresolvable.
            e.printStackTrace();
        }
        return false;
    }



}
