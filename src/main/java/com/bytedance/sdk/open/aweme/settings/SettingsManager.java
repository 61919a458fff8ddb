/*
 * Lazily created singleton that turns raw setting values from SettingsProvider into typed objects
 * with Gson and keeps them in a HashMap by key. getSetting checks that cache first. On a miss it
 * turns the provider's value for the key into JSON text and parses it into the requested class.
 * getOrPut and getSdkConfig build on getSetting and add a fallback default. Nothing here removes a
 * cached entry, so later settings updates never reach typed reads of a key once it is cached.
 */
package com.bytedance.sdk.open.aweme.settings;

import com.bytedance.sdk.open.aweme.utils.GsonUtils;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

public class SettingsManager {

    private static final String TAG = "OpenSettingsManager";
    private static volatile SettingsManager instance;

    private final Gson gson = GsonUtils.getGson();
    private final HashMap<String, Object> cache = new HashMap<>();

    /**
     * The volatile field and the second null check under the lock ensure that only one instance is
     * created and that other threads see it fully built.
     */
    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    private SettingsManager() {
    }

    @SuppressWarnings("unchecked")
    private <T> T getCached(String key, Class<T> type) {
        try {
            return (T) cache.get(key);
        } catch (Exception e) {
            LogUtils2.error(TAG, e);
            return null;
        }
    }

    public SdkConfig getSdkConfig() {
        SdkConfig res = null;
        try {
            res = (SdkConfig) ZeusTransformUtils.preCheckCast(getSetting("open_sdk_config", SdkConfig.class), SdkConfig.class, "com.bytedance.minigame.transfer.plugin");
            if (res != null) {
                cache.put("open_sdk_config", res);
            }
        } catch (Exception ignored) {
        }
        // Any failure or missing setting gives a new SdkConfig with its field defaults 1, 3 and 7.
        // That fallback is not cached, so the next call tries the provider again.
        if (res == null) {
            res = new SdkConfig();
        }
        return res;
    }

    public <T> T getOrPut(String key, Class<T> type, T defaultVal) {
        T res = getSetting(key, type);
        if (res != null) {
            return res;
        }
        // A null default is returned but never cached, so each later call asks the provider again.
        if (defaultVal != null) {
            cache.put(key, defaultVal);
        }
        return defaultVal;
    }

    public <T> T getSetting(String key, Class<T> type) {
        T res = null;
        try {
            // 优先取缓存
            res = getCached(key, type);
            if (res != null) {
                return res;
            }

            // 缓存没有 再读配置
            String json = SettingsProvider.getInstance().getOpt(key).toString();
            res = gson.fromJson(json, type);
            // 存入缓存
            if (res != null) {
                cache.put(key, res);
            }
        } catch (Exception e) {
        } catch (Throwable throwable) {
            LogUtils2.error(TAG, throwable);
        }
        return res;
    }

    public static class SdkConfig {

        @SerializedName("init_ticket_sdk")
        public int initTicketSdk = 1;

        @SerializedName("auth_entrance")
        public int authEntrance = 3;

        @SerializedName("share_entrance")
        public int shareEntrance = 7;
    }
}
