/*
 * Holds a process-wide cloud settings object and exposes its flags, sampling rates, URLs and host
 * lists through static getters. init builds the single instance: it wraps the config's context
 * into CloudSettings and, when the cached settings are older than their refresh interval, requests
 * new ones from a region-specific endpoint. A response whose msg equals ok is fed back into
 * CloudSettings. Every getter except getSdkVersion needs init to have run first and throws
 * IllegalStateException otherwise.
 */
package com.bytedance.fresco.cloudcontrol;

import android.content.Context;
import android.os.Build;

import com.bytedance.fresco.FrescoBuildConfig;
import com.facebook.common.logging.FLog;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 对外提供获取 Fresco 云控设置的接口
 */
public final class CloudControl {

    private static final String TAG = "CloudControl";

    /**
     * getBaseUrl picks one of these four by region code (1 gives SETTINGS_URL_CN, 2 gives SG, 3
     * gives VA, 4 gives BOE), and SETTINGS_PATH is appended to the chosen base.
     */
    private static final String SETTINGS_URL_CN = "https://settings.example";
    private static final String SETTINGS_URL_SG = "https://settings-sg.example";
    private static final String SETTINGS_URL_VA = "https://settings-va.example";
    private static final String SETTINGS_URL_BOE = "https://settings-test.example";
    private static final String SETTINGS_PATH = "/app/monitor/settings";

    /**
     * volatile, so a thread that reads it after init sees the fully built object.
     */
    private static volatile CloudControl instance;

    private final CloudSettings settings;
    private InitConfig config;

    private CloudControl(InitConfig config) {
        this.settings = new CloudSettings((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
        this.config = config;
        // A fetch happens only when the stored settings have aged past their refresh interval;
        // otherwise the cached values are used as they are.
        if (isCacheExpired(settings)) {
            pullCloudConfig(config.getAppId(), "android", config.getVersionName(), config.getRegion(), FrescoBuildConfig.SDK_VERSION, Build.VERSION.SDK);
        }
    }

    /**
     * Compares elapsed milliseconds with the interval converted from seconds: an interval of 1200
     * gives 1,200,000 ms, so a refresh made 1,300,000 ms ago counts as expired.
     */
    private boolean isCacheExpired(CloudSettings settings) {
        int refreshIntervalSeconds = settings.getRefreshIntervalSeconds();
        long lastRefreshTime = settings.getLastRefreshTime();
        long currentTime = System.currentTimeMillis();
        return currentTime - lastRefreshTime > refreshIntervalSeconds * 1000;
    }

    /**
     * Each call builds a new instance that replaces the previous one and may start another
     * settings fetch.
     */
    public static void init(InitConfig config) {
        instance = new CloudControl(config);
    }

    private void pullCloudConfig(String appId, String platform,
                                 String appVersion, int region, String sdkVersion, String osVersion) {
        ConfigDownloader downloader = new ConfigDownloader();
        // LinkedHashMap keeps the query parameters in insertion order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("os", platform);
        params.put("app_version", appVersion);
        params.put("sdk_version", sdkVersion);
        params.put("aid", appId);
        params.put("os_version", osVersion);
        downloader.download(getBaseUrl(region) + SETTINGS_PATH, new ConfigDownloader.DownloadCallback() {

            @Override
            public void onResponse(InputStream body, int contentLength) throws IOException {
                FLog.d(TAG, "Pull cloud config successfully");
                StringBuilder responseText = new StringBuilder();
                int byte_;
                // Reads one byte at a time, turns each byte into one char, and stops when read
                // returns zero or less.
                while ((byte_ = body.read()) > 0) {
                    responseText.append((char) byte_);
                }
                handleConfig(responseText.toString());
            }

            private void handleConfig(String responseText) {
                FLog.d(TAG, "config : " + responseText);
                try {
                    JSONObject jsonObject = new JSONObject(responseText);
                    // Only a response whose msg is ok updates settings; any other response leaves
                    // the previous values in place.
                    if ("ok".equals(jsonObject.optString("msg"))) {
                        settings.parseConfig(jsonObject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                FLog.e(TAG, "Failed to pull cloud config", e);
            }

            @Override
            public void onCancel() {
                FLog.e(TAG, "Cancel to pull cloud config");
            }
        }, params);
    }

    /**
     * Guards every static getter except getSdkVersion; a null instance means init has not been
     * called.
     */
    private static CloudControl requireInstance(CloudControl service) {
        if (service == null) {
            throw new IllegalStateException("CloudControl must be initiated first");
        }
        return service;
    }

    public static boolean isEventUploadEnabled() {
        // Only a flag value of exactly 1 counts as enabled.
        return requireInstance(instance).settings.getEventUploadFlag() == 1;
    }

    public static boolean isExceptionUploadEnabled() {
        return requireInstance(instance).settings.getExceptionUploadFlag() == 1;
    }

    /**
     * 是否开启 HTTP2 协议
     */
    public static boolean isHttp2Enabled() {
        return requireInstance(instance).settings.isEnableHttp2();
    }

    public static boolean isEncryptEnabled() {
        return requireInstance(instance).settings.isEncryptEnabled();
    }

    public static boolean shouldSampleService() {
        // True when the rate exceeds a uniform draw in [0, 1): a rate of 0.3 samples about 30% of
        // calls, 1.0 always samples and 0 never does.
        return Float.compare(requireInstance(instance).settings.getSampleRateService(),
                new Random().nextFloat()) == 1;
    }

    public static boolean shouldSampleLog() {
        return Float.compare(requireInstance(instance).settings.getSampleRateLog(),
                new Random().nextFloat()) == 1;
    }

    public static String getAppLogUrl() {
        return requireInstance(instance).settings.getAppLogUrl();
    }

    public static String getApmUrl() {
        return requireInstance(instance).settings.getApmUrl();
    }

    public static String getCrashUrl() {
        return requireInstance(instance).settings.getCrashUrl();
    }

    public static String getNetworkUrl() {
        return requireInstance(instance).settings.getNetworkUrl();
    }

    public static boolean isCleanupEnabled() {
        return requireInstance(instance).settings.getCleanupFlag() == 1;
    }

    public static String[] getUploadHosts() {
        // A comma-separated string such as h1,h2 yields two hosts; a null or empty string yields
        // null, not an empty array.
        String hosts = requireInstance(instance).settings.getUploadHosts();
        if (hosts != null && !hosts.isEmpty()) {
            return hosts.split(",");
        }
        return null;
    }

    public static String[] getAlogHosts() {
        String hosts = requireInstance(instance).settings.getAlogHosts();
        if (hosts != null && !hosts.isEmpty()) {
            return hosts.split(",");
        }
        return null;
    }

    public static InitConfig getInitConfig() {
        return requireInstance(instance).config;
    }

    public static String getSdkVersion() {
        // Delegates to KeepDialogConfig and never touches the instance, so it works before init.
        return KeepDialogConfig.getSdkVersion();
    }

    private String getBaseUrl(int region) {
        if (region == 2) {
            return SETTINGS_URL_SG;
        } else if (region == 3) {
            return SETTINGS_URL_VA;
        } else if (region == 1) {
            return SETTINGS_URL_CN;
        } else if (region == 4) {
            return SETTINGS_URL_BOE;
        }
        return null;
    }
}
