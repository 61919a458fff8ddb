/*
 * Keeps one CDID string per AppInfo instance key in a shared in-memory cache backed by
 * SharedPreferences. On a cache miss, getCdid asks JsonUtils.shouldGenerateLocally which path to
 * take. One path loads or creates the value in preferences, caches it and publishes it through
 * SettingsStore. The other subscribes to SettingsStore so that published values for the key land
 * in the cache. A locally kept value lives in two stores: the instance's app preferences and a
 * separate store whose name gets a suffix for non-default instances. clearCdid removes it from the
 * cache and from both stores.
 */
package com.bytedance.bdinstall;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.bdinstall.util.DeviceRegisterUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class CdidManager {
    public final static String KEY_CDID = "cdid";
    private final static String KEY_CDID_MIGRATE = "cdid_migrate";
    /**
     * Keyed by instance key; a ConcurrentHashMap, so writes from the fetchCdid listener and reads
     * in getCdid need no shared lock.
     */
    private static Map<String, String> cdidCache = new ConcurrentHashMap(4);

    private CdidManager() {
    }

    /**
     * Returns null for a null appInfo, and on the centralized path it returns null while nothing
     * has been cached for the key yet.
     */
    public static String getCdid(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }

        final String key = appInfo.getInstanceKey();
        String cdid = (String) ZeusTransformUtils.preCheckCast(cdidCache.get(key), String.class, "com.bytedance.minigame.transfer.plugin");
        if (cdid == null) {
            // Misses are handled under the class lock, so only one thread at a time loads, creates
            // or subscribes.
            synchronized (CdidManager.class) {
                if (cdid == null) {
                    boolean enableCdid = JsonUtils.shouldGenerateLocally((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
                    if (!enableCdid) { // 读取中心化CDID
                        cdid = fetchCdid((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), appInfo);
                    } else {
                        // A locally produced value is cached and then published under the instance
                        // key with SettingsStore.putValue, so observers of that key receive it.
                        cdid = loadOrCreateCdid(appInfo);
                        cdidCache.put(key, cdid);
                        SettingsStore.getInstance((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).putValue(appInfo.getInstanceKey(), KEY_CDID, cdid);
                    }
                }
            }
        }
        return cdid;
    }

    /**
     * Registers a listener that puts each value it is handed into the cache under the key passed
     * to the callback, then returns whatever the cache holds for this instance right now.
     */
    private static String fetchCdid(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null || appInfo == null) {
            return null;
        }

        SettingsStore.getInstance(context).observe(appInfo.getInstanceKey(), KEY_CDID, new SettingsStore.ValueChangeListener() {
            @Override
            public void onValueChanged(String newValue, String key) {
                cdidCache.put(key, newValue);
            }
        });
        return (String) ZeusTransformUtils.preCheckCast(cdidCache.get(appInfo.getInstanceKey()), String.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * App preferences win; the separate store is read only when they hold no value, and a UUID is
     * generated only if both are empty. The result is written to both stores with the migrate flag
     * set, so the next call returns at the first check.
     */
    private static String loadOrCreateCdid(AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }

        SharedPreferences sp = DeviceRegisterUtils.getAppPreferences((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), appInfo);
        String res = sp.getString(KEY_CDID, null);
        if (!TextUtils.isEmpty(res)) {
            return res;
        }

        String store_name = DeviceRegisterUtils.getDecodedValue();
        // Example: a non-default instance whose store suffix is "2" uses the base name plus "_2",
        // while the default instance uses the base name alone.
        if (!appInfo.isDefaultInstance()) {
            store_name += "_" + appInfo.getStoreSuffix();
        }

        // read cdid from individual CdidStore
        SharedPreferences spCdid = ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(appInfo.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                .getSharedPreferences(store_name, Context.MODE_PRIVATE);
        res = spCdid.getString(KEY_CDID, null);

        if (TextUtils.isEmpty(res)) {
            res = UUID.randomUUID().toString();
        }

        spCdid.edit().putString(KEY_CDID, res).apply();
        sp.edit().putString(KEY_CDID, res).putBoolean(KEY_CDID_MIGRATE, true).apply();
        return res;
    }

    /**
     * Removes the value from the cache, from the app preferences and from the suffixed separate
     * store; SettingsStore is not updated here.
     */
    public static void clearCdid(Context context, AppInfo appInfo) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null || appInfo == null) {
            return;
        }

        cdidCache.remove(appInfo.getInstanceKey());
        // clear from the instance store
        DeviceRegisterUtils.getAppPreferences(context, appInfo).edit().remove(KEY_CDID).apply();

        // clear from individual CdidStore
        String store_name = DeviceRegisterUtils.getDecodedValue();
        if (!appInfo.isDefaultInstance()) {
            store_name += "_" + appInfo.getStoreSuffix();
        }

        // The store name is built the same way as in loadOrCreateCdid, so this clears the store
        // that method wrote.
        SharedPreferences spCdid = context.getSharedPreferences(store_name, Context.MODE_PRIVATE);
        if (spCdid.contains(KEY_CDID)) {
            spCdid.edit().remove(KEY_CDID).apply();
        }
    }

    /**
     * Always reads the unsuffixed separate store and bypasses both the cache and the app
     * preferences; an empty value is replaced by a new UUID and saved before it is returned.
     */
    public static String getOrCreateLocalCdid(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return null;
        }

        // get or create cdid
        SharedPreferences sp = context
                .getSharedPreferences(DeviceRegisterUtils.getDecodedValue(), Context.MODE_PRIVATE);
        String cdid = sp.getString(KEY_CDID, null);
        if (TextUtils.isEmpty(cdid)) {
            // generate cdid locally
            cdid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_CDID, cdid).apply();
        }
        return cdid;
    }
}
