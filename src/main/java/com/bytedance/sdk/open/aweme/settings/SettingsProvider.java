/*
 * Lazily created singleton that holds the current SettingsData. It loads that data from
 * SettingsLoader on first use and replaces it whenever SettingsUpdater reports new data through
 * its callback. Each accessor goes through getOrLoadSettings. getSettings and getOpt also call
 * requestUpdate(false, ...) on every call, tagged with the caller's name or key, and getOpt
 * reports each key access, with the settings extra, to KeepDialogConfig. getSettingJson prefers a
 * host OpenHostSettingService and falls back to the settings held here only when that service is
 * absent or gives null.
 */
package com.bytedance.sdk.open.aweme.settings;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.OpenHostSettingService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.init.DouYinSdkContext;
import com.bytedance.sdk.open.preload.KeepDialogConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class SettingsProvider {

    private static final String TAG = "OpenSettings";
    private static volatile SettingsProvider instance;

    private Context mContext;
    private SettingsData cachedSettings;
    private SettingsLoader settingsLoader;
    private SettingsUpdater settingsUpdater;

    private SettingsProvider(Context context) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.cachedSettings = null;
        this.mContext = ZeusTransformUtils.wrapperContext(context2, "com.bytedance.minigame.transfer.plugin");
        this.settingsLoader = new SettingsLoader(context2);
        this.settingsUpdater = new SettingsUpdater(this.mContext, this.settingsLoader,
                new SettingsUpdater.Callback() {
                    @Override
                    public void onUpdated(SettingsData netInfo) {
                        // The callback replaces the whole snapshot at once. Accessors called after
                        // it runs see the new data, and no fields are merged.
                        SettingsProvider.this.cachedSettings = netInfo;
                    }
                });
    }

    public static SettingsProvider getInstance() {
        if (instance == null) {
            synchronized (SettingsProvider.class) {
                if (instance == null) {
                    instance = new SettingsProvider((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(DouYinSdkContext.inst().getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
                }
            }
        }
        return instance;
    }

    private SettingsData getOrLoadSettings() {
        // The field is read once into a local, so one call works on one snapshot even if onUpdated
        // replaces the field in the meantime. A null from load means the next call loads again.
        SettingsData settings = this.cachedSettings;
        if (settings == null) {
            settings = this.settingsLoader.load();
            this.cachedSettings = settings;
        }
        return settings;
    }

    public long getSettingsVersion() {
        return this.getOrLoadSettings().getVersion();
    }

    public String getSettingsId() {
        return this.getOrLoadSettings().getId();
    }

    public JSONObject getSettingsExtra() {
        return this.getOrLoadSettings().getExtra();
    }

    public JSONObject getSettings() {
        SettingsData settings = this.getOrLoadSettings();
        // settings was read before the update request, so this call returns the snapshot from
        // before that request, and any new data shows up only on later calls.
        this.requestUpdate(false, "getSettings");
        return settings.getSettings();
    }

    public long getSettingsTime() {
        return this.getOrLoadSettings().getTime();
    }

    public void requestUpdate(boolean z, String s) {
        // Passes null as the first argument, along with the flag and a reason tag such as
        // "getSettings" or "opt_" plus the key.
        this.settingsUpdater.update(null, z, s);
    }

    public JSONObject getJsonFromCache(String key) {
        Object value = this.getOpt(key);
        // Only JSONObject values pass. Strings, numbers, arrays and absent keys all give null.
        // Going through getOpt also triggers the access report and the update request.
        if (ZeusTransformUtils.instanceOf(value, JSONObject.class)) {
            return (JSONObject) ZeusTransformUtils.preCheckCast(value, JSONObject.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            return null;
        }
    }

    public Object getOpt(String str) {
        SettingsData settings = this.getOrLoadSettings();
        KeepDialogConfig.getInstance(this.mContext).onSettingAccess(str, settings.getExtra());
        // JSONObject.opt returns null for an absent key. The update request below still runs in
        // that case.
        Object obj = settings.getSettings().opt(str);
        this.requestUpdate(false, "opt_" + str);
        return obj;
    }

    public JSONObject getSettingJsonFromService(String str) {
        // A null or empty key returns null before any service lookup.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        OpenHostSettingService hostSettingsService = (OpenHostSettingService) ZeusTransformUtils.preCheckCast(OpenServiceManager.getInst().getService(OpenHostSettingService.class), OpenHostSettingService.class, "com.bytedance.minigame.transfer.plugin");
        if (hostSettingsService == null) {
            return null;
        }
        return hostSettingsService.getSettingJson(str);
    }

    public JSONObject getSettingJson(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JSONObject settingJson = getSettingJsonFromService(str);
        // The host value wins even when the local settings hold the same key. For example, if both
        // have key x, the host's JSON is returned and the local copy is not read.
        if (settingJson != null) {
            return settingJson;
        }
        return getJsonFromCache(str);
    }
}
