/*
 * Reads phone identity values (device ids, per-slot MEID and IMEI entries, serial, client ids and
 * carrier data) for an app, mostly through a SystemInfoProvider looked up by the app id as a
 * decimal string. The public get methods go through static LazyValue2 loaders, so each value is
 * computed once per process from the first caller's arguments and then returned to every later
 * caller, whatever context or AppInfo they pass. The query and build methods do the uncached work
 * and return null or an empty result when AppInfo is missing, when a permission check is required
 * and phone-state permission is absent, or when no provider exists. Carrier getters read AppInfo's
 * telephony info directly on each call.
 */
package com.bytedance.bdinstall.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.Logger2;
import com.bytedance.bdinstall.SystemInfoProvider;
import com.bytedance.bdinstall.SystemInfoProviders;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneIdentityUtils {
    /**
     * Loader for queryDeviceId; params must be {Context, AppInfo} in that order, as getDeviceId
     * passes them.
     */
    private static final LazyValue2<String> deviceIdLoader = new LazyValue2<String>() {
        public String compute(Object... params) {
            return queryDeviceId((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"),
                    (AppInfo) ZeusTransformUtils.preCheckCast(params[1], AppInfo.class, "com.bytedance.minigame.transfer.plugin"));
        }
    };
    /**
     * queryDeviceIds returns an empty array rather than null on every non-throwing path, so this
     * loader caches at worst an empty array.
     */
    private static final LazyValue2<String[]> deviceIdsLoader = new LazyValue2<String[]>() {
        @Override
        public String[] compute(Object... params) {
            return queryDeviceIds((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"),
                    (AppInfo) ZeusTransformUtils.preCheckCast(params[1], AppInfo.class, "com.bytedance.minigame.transfer.plugin"));
        }
    };
    private static final LazyValue2<JSONArray> deviceIdsJsonLoader = new LazyValue2<JSONArray>() {
        public JSONArray compute(Object... params) {
            return buildDeviceIdsJson((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"),
                    (AppInfo) ZeusTransformUtils.preCheckCast(params[1], AppInfo.class, "com.bytedance.minigame.transfer.plugin"));
        }
    };
    /**
     * Reached only through getSerialIfEnabled, so the serial is computed only if serial reading
     * was enabled on the first call.
     */
    private static final LazyValue2<String> serialLoader = new LazyValue2<String>() {
        public String compute(Object... params) {
            return querySerial((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"),
                    (AppInfo) ZeusTransformUtils.preCheckCast(params[1], AppInfo.class, "com.bytedance.minigame.transfer.plugin"));
        }
    };
    /**
     * Expects params {Context, app id as String, AppInfo}, the order getClientId uses.
     */
    private static final LazyValue2<String> clientIdLoader = new LazyValue2<String>() {
        public String compute(Object... params) {
            // The empty string is cached like any other result, so once both restriction checks
            // pass, later calls never reach the provider.
            if (EnvUtils.isClientIdRestricted() && EnvUtils.isRestricted((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"))) {
                return "";
            }
            SystemInfoProvider system = SystemInfoProviders.getProvider((String) ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin"));
            if (system != null) {
                return system.getClientId((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"),
                        (AppInfo) ZeusTransformUtils.preCheckCast(params[2], AppInfo.class, "com.bytedance.minigame.transfer.plugin"));
            }
            // A null result is also kept: LazyValue2 sets its initialized flag even when compute
            // returns null.
            return null;
        }
    };
    /**
     * Uses only params[0] and params[1]; the AppInfo that getClientIdsJson passes third is not
     * read here.
     */
    private static final LazyValue2<JSONArray> clientIdsJsonLoader = new LazyValue2<JSONArray>() {
        public JSONArray compute(Object... params) {
            SystemInfoProvider system = SystemInfoProviders.getProvider((String) ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin"));
            if (system != null) {
                return system.getClientIds((Context) ZeusTransformUtils.preCheckCast(params[0], Context.class, "com.bytedance.minigame.transfer.plugin"));
            } else {
                return new JSONArray();
            }
        }
    };
    /**
     * Unlike the other loaders, params[0] is the AppInfo itself, matching getOperatorName's single
     * argument.
     */
    private static final LazyValue2<String> operatorNameLoader = new LazyValue2<String>() {
        public String compute(Object... params) {
            AppInfo appInfo = (AppInfo) ZeusTransformUtils.preCheckCast(params[0], AppInfo.class, "com.bytedance.minigame.transfer.plugin");
            if (appInfo != null) {
                return appInfo.getTelephonyInfo().getOperatorName();
            }
            return "";
        }
    };

    /**
     * Returns null when the context is null, AppInfo is null, or a required phone-state permission
     * is missing; otherwise it asks the app's provider.
     */
    private static String queryDeviceId(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return null;
        } else if (appInfo != null && (!appInfo.needsPermissionCheck() || PermissionUtils.hasPhoneStatePermission(context))) {
            SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
            return systemInfo == null ? null : systemInfo.getDeviceId(context, appInfo);
        } else {
            return null;
        }
    }

    /**
     * The first call's context and AppInfo fix the cached id for the whole process; later
     * arguments are ignored.
     */
    public static String getDeviceId(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return (String) ZeusTransformUtils.preCheckCast(deviceIdLoader.get(context, appInfo), String.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Public and uncached, so calling it directly re-reads the ids, unlike getDeviceIds. It also
     * yields an empty array when EnvUtils reports device ids disabled.
     */
    public static String[] queryDeviceIds(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context != null && !EnvUtils.isDeviceIdDisabled()) {
            if (appInfo != null && (!appInfo.needsPermissionCheck() || PermissionUtils.hasPhoneStatePermission(context))) {
                SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
                if (systemInfo == null) {
                    return new String[0];
                }

                String[] deviceIds = systemInfo.getDeviceIds(context, appInfo);
                // A provider may return null; it is normalised to an empty array so callers can
                // iterate without a null check.
                return deviceIds != null ? deviceIds : new String[0];
            }
        }
        return new String[0];
    }

    public static String[] getDeviceIds(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return deviceIdsLoader.get(context, appInfo);
    }

    private static final String UNKNOWN_TYPE = "unknown";
    private static final String IMEI_TYPE = "imei";
    private static final String MEID_TYPE = "meid";

    /**
     * Cached wrapper around buildDeviceIdsJson; the first call's result is reused.
     */
    public static JSONArray getDeviceIdsJson(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        return (JSONArray) ZeusTransformUtils.preCheckCast(deviceIdsJsonLoader.get(context, appInfo), JSONArray.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Builds an array of {id, slot_index, type} objects; with no AppInfo or no permission the
     * array stays empty.
     */
    public static JSONArray buildDeviceIdsJson(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        JSONArray deviceIds = new JSONArray();
        if (appInfo != null && (!appInfo.needsPermissionCheck() || PermissionUtils.hasPhoneStatePermission(context))) {
            try {
                // On API 26 and above, four reads run in order: MEID slot 0, MEID slot 1, IMEI
                // slot 0, IMEI slot 1. Each has its own try, so one failing read adds no entry but
                // does not stop the rest.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
                        String imei = systemInfo == null ? null : systemInfo.getMeid(context, 0, appInfo);
                        // buildIdEntry returns an empty object for an empty or null id, and that
                        // object is still appended. Example: no provider for the app id gives four
                        // {} entries.
                        deviceIds.put(buildIdEntry(imei, 0, MEID_TYPE));
                    } catch (Exception e) {
                        // SecurityException only gets a log line; any other exception prints a
                        // stack trace. Neither is rethrown.
                        if (ZeusTransformUtils.instanceOf(e, SecurityException.class)) {
                            Logger2.e("读取imei没有权限");
                        } else {
                            e.printStackTrace();
                        }
                    }
                    try {
                        SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
                        String imei = systemInfo == null ? null : systemInfo.getMeid(context, 1, appInfo);
                        deviceIds.put(buildIdEntry(imei, 1, MEID_TYPE));
                    } catch (Exception e) {
                        if (ZeusTransformUtils.instanceOf(e, SecurityException.class)) {
                            Logger2.e("读取imei没有权限");
                        } else {
                            e.printStackTrace();
                        }
                    }
                    try {
                        SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
                        String imei = systemInfo == null ? null : systemInfo.getImei(context, 0, appInfo);
                        deviceIds.put(buildIdEntry(imei, 0, IMEI_TYPE));
                    } catch (Exception e) {
                        if (ZeusTransformUtils.instanceOf(e, SecurityException.class)) {
                            Logger2.e("读取imei没有权限");
                        } else {
                            e.printStackTrace();
                        }
                    }
                    try {
                        SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
                        String imei = systemInfo == null ? null : systemInfo.getImei(context, 1, appInfo);
                        deviceIds.put(buildIdEntry(imei, 1, IMEI_TYPE));
                    } catch (Exception e) {
                        if (ZeusTransformUtils.instanceOf(e, SecurityException.class)) {
                            Logger2.e("读取imei没有权限");
                        } else {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Below API 26, both slots use getDeviceIdForSlot with type "unknown" inside
                    // one try, so an exception on slot 0 also skips slot 1.
                    SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
                    String meid = systemInfo == null ? null : systemInfo.getDeviceIdForSlot(context, 0);
                    deviceIds.put(buildIdEntry(meid, 0, UNKNOWN_TYPE));
                    meid = systemInfo == null ? null : systemInfo.getDeviceIdForSlot(context, 1);
                    deviceIds.put(buildIdEntry(meid, 1, UNKNOWN_TYPE));
                }
            } catch (Throwable e) {
                if (ZeusTransformUtils.instanceOf(e, SecurityException.class)) {
                    Logger2.e("读取imei没有权限");
                } else {
                    e.printStackTrace();
                }
            }
        }
        return deviceIds;
    }

    /**
     * The keys are written only when the id is non-empty, so an entry is either complete or an
     * empty object.
     */
    private static JSONObject buildIdEntry(String id, int slot, String type) throws JSONException {
        JSONObject j = new JSONObject();
        if (!TextUtils.isEmpty(id)) {
            j.put("id", id);
            j.put("slot_index", slot);
            j.put("type", type);
        }
        return j;
    }

    /**
     * Returns null for a null context or null AppInfo. The permission gate applies only when both
     * the device and the app's targetSdkVersion are API 26 or higher.
     */
    public static String querySerial(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return null;
        } else if (appInfo == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O && appInfo.needsPermissionCheck() && !PermissionUtils.hasPhoneStatePermission(context)) {
            return null;
        }
        SystemInfoProvider systemInfo = SystemInfoProviders.getProvider(String.valueOf(appInfo.getAppId()));
        return systemInfo == null ? null : systemInfo.getSerial(context, appInfo);
    }

    /**
     * Calls isSerialEnabled on appInfo before anything else, so appInfo must be non-null. When
     * serial reading is disabled, null is returned and the loader is never touched.
     */
    public static String getSerialIfEnabled(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (appInfo.isSerialEnabled()) {
            return (String) ZeusTransformUtils.preCheckCast(serialLoader.get(context, appInfo), String.class, "com.bytedance.minigame.transfer.plugin");
        }
        return null;
    }

    public static String getClientId(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // The app id is turned into a String here because clientIdLoader casts params[1] to String
        // for the provider lookup.
        return (String) ZeusTransformUtils.preCheckCast(clientIdLoader.get(context, String.valueOf(appInfo.getAppId()), appInfo), String.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static JSONArray getClientIdsJson(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        // Same argument order as getClientId; the cached array comes from the first call.
        return (JSONArray) ZeusTransformUtils.preCheckCast(clientIdsJsonLoader.get(context, String.valueOf(appInfo.getAppId()), appInfo), JSONArray.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Not cached: each call reads AppInfo's telephony info again, unlike getOperatorName, which
     * caches.
     */
    public static String getCarrierName(AppInfo appInfo) {
        return appInfo.getTelephonyInfo().getCarrierName();
    }

    public static String getNetworkOperatorCode(AppInfo appInfo) {
        return appInfo.getTelephonyInfo().getNetworkOperator();
    }

    public static String getCarrierId(AppInfo appInfo) {
        return appInfo.getTelephonyInfo().getCarrierId();
    }

    public static String getCarrierRegion(AppInfo appInfo) {
        return appInfo.getTelephonyInfo().getCarrierRegion();
    }

    /**
     * The argument is not used; each call returns a new pair of an empty string and false.
     */
    public static Pair<String, Boolean> createEmptyResult(AppInfo appInfo) {
        return new Pair<>("", false);
    }

    /**
     * Cached: the operator name from the first AppInfo, or an empty string if that AppInfo was
     * null, is returned for all later calls.
     */
    public static String getOperatorName(AppInfo appInfo) {
        return (String) ZeusTransformUtils.preCheckCast(operatorNameLoader.get(appInfo), String.class, "com.bytedance.minigame.transfer.plugin");
    }
}
