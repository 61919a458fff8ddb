/*
 * Maps monitor ids to ConfigProvider instances and answers each setting for a given id. Every
 * getter falls back to defaultConfig when the id is empty or has no entry; otherwise it asks the
 * registered provider. The map starts with DefaultConfig under the default key. register(config)
 * replaces both defaultConfig and that entry, so later fallbacks use the new provider. Providers
 * pass through ZeusTransformUtils when stored and again on every read.
 */
package com.bytedance.framwork.core.sdklib.config;

import android.text.TextUtils;

import com.bytedance.framwork.core.sdklib.MonitorConstants;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/*
* 配置注册表，支持按监控业务 ID 注册不同的配置。
* */

public class ConfigRegistry {

    /**
     * Every fallback branch reads this field directly rather than looking it up in configs.
     */
    private static ConfigProvider defaultConfig = new DefaultConfig();
    /**
     * ConcurrentHashMap keys and values must be non-null, so a null monitorId passed to register
     * throws NullPointerException.
     */
    private static ConcurrentHashMap<String, ConfigProvider> configs = new ConcurrentHashMap<>();

    static {
        configs.put(MonitorConstants.DEFAULT_KEY, defaultConfig);
    }

    /**
     * 注册默认配置
     */
    public static void register(ConfigProvider config) {
        config = (ConfigProvider) ZeusTransformUtils.wrapperContextForParams(config, ConfigProvider.class, "com.bytedance.minigame.transfer.plugin");
        defaultConfig = config;
        // Also stores the provider under the default key, so an explicit lookup of that key
        // matches the fallback.
        register(MonitorConstants.DEFAULT_KEY, config);
    }

    /**
     * 注册指定监控ID的配置
     */
    public static void register(String monitorId, ConfigProvider config) {
        config = (ConfigProvider) ZeusTransformUtils.wrapperContextForParams(config, ConfigProvider.class, "com.bytedance.minigame.transfer.plugin");
        // A null result stores nothing and leaves any earlier provider for this id in place.
        if (config == null) return;
        configs.put(monitorId, config);
    }


    // 获取当前事件的最大保留条数
    public static int getMaxRecords(String monitorId) {
        // Emptiness is tested first so that a null id never reaches configs.get, which throws on a
        // null key.
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            return defaultConfig.getMaxRecords();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getMaxRecords();
    }

    // 获取当前事件的最大批量发送数量
    public static int getMaxBatchSize(String monitorId) {
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            return defaultConfig.getMaxBatchSize();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getMaxBatchSize();
    }

    // 获取当前事件的命中的规则
    public static List<String> getHitRules(String monitorId,String rule) {
        // The provider is chosen by monitorId, but rule is passed as its key. DefaultConfig
        // returns null for any key.
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            return defaultConfig.getHitRules(rule);
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getHitRules(rule);
    }

    // 获取当前事件的需要带上的通用字段
    public static JSONObject getExtraParams(String monitorId) {
        // DefaultConfig returns null here, so callers get null unless a registered provider
        // supplies params.
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            return defaultConfig.getExtraParams();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getExtraParams();
    }

    // 获取当前事件的网络异常重试次数
    public static int getRetryCount(String monitorId) {
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            return defaultConfig.getRetryCount();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getRetryCount();
    }

    // 获取当前事件在内存中驻留的时间
    public static int getFlushIntervalMs(String monitorId) {
        int intervalSeconds;
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            intervalSeconds = defaultConfig.getFlushIntervalSeconds();
        } else {
            intervalSeconds = ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getFlushIntervalSeconds();
        }
        // Converts seconds to milliseconds in int arithmetic. The default of 15 s becomes 15,000
        // ms.
        return intervalSeconds * 1000;
    }

    // 获取当前事件在持久化之后多久过期
    public static long getExpireMs(String monitorId) {
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            // With DefaultConfig this is ten minutes, 600,000 ms.
            return defaultConfig.getExpireMs();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getExpireMs();
    }

    // 获取当前事件是否允许打印日志
    public static boolean isDebug(String monitorId) {
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            return defaultConfig.isDebug();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).isDebug();
    }


    // 获取当前事件的网络超时时间
    public static long getTimeoutMs(String monitorId) {
        if (TextUtils.isEmpty(monitorId) || configs.get(monitorId) == null) {
            // With DefaultConfig this is 5,000 ms.
            return defaultConfig.getTimeoutMs();
        }
        return ((ConfigProvider) ZeusTransformUtils.preCheckCast(configs.get(monitorId), ConfigProvider.class, "com.bytedance.minigame.transfer.plugin")).getTimeoutMs();
    }


}
