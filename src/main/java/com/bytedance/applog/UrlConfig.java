/*
 * Bundles the endpoints a client sends to: an InstallConfig header built from the host, a list of
 * app log URLs, optional monitor URLs, a settings URL, one app log URL and extra parameters.
 * Instances are made only through Builder, either directly or through the create factories, which
 * append fixed service paths to the host and to any extra hosts. Two static flags are shared by
 * all builders: dedupeUrls is read when a builder receives a URL array, and useMonitorPath is read
 * when create picks the single app log path. Both must therefore be set before building to take
 * effect.
 */
package com.bytedance.applog;

import com.bytedance.applog.util.UrlConfigFactory;
import com.bytedance.bdinstall.HostConfig;
import com.bytedance.bdinstall.InstallConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UrlConfig {
    private final InstallConfig header;
    private final String[] appLogUrls;
    private final String[] monitorUrls;
    private final String settingsUrl;
    private final String appLogUrl;

    public static final String APP_LOG_PATH = "/service/2/app_log/";
    public static final String LOG_SETTINGS_PATH = "/service/2/log_settings/";
    public static final String APP_LOG_MONITOR_PATH = "/service/2/app_log_monitor/";
    public static final String ABTEST_CONFIG_PATH = "/service/2/abtest_config/";

    /**
     * Static and not volatile, so changing either flag affects every later build in the process
     * and leaves already built instances unchanged.
     */
    private static boolean dedupeUrls = false;
    private static boolean useMonitorPath = false;
    private final Map<String, String> extraParams;

    public static void setDedupeUrls(boolean dedupeUrls) {
        UrlConfig.dedupeUrls = dedupeUrls;
    }

    public static void setUseMonitorPath(boolean useMonitorPath) {
        UrlConfig.useMonitorPath = useMonitorPath;
    }

    // The flag set selects the plain app log path; otherwise the monitor path is used.
    public static String selectAppLogPath() {
        return useMonitorPath ? APP_LOG_PATH : APP_LOG_MONITOR_PATH;
    }

    /**
     * Copies field references from the builder; arrays and the map are shared with it, not copied.
     */
    private UrlConfig(Builder builder) {
        header = builder.header;
        appLogUrls = builder.appLogUrls;
        monitorUrls = builder.monitorUrls;
        settingsUrl = builder.settingsUrl;
        appLogUrl = builder.appLogUrl;
        extraParams = builder.extraParams;
    }

    public InstallConfig getHeader() {
        return header;
    }

    /**
     * Returns the array held by this instance; no copy is made here.
     */
    public String[] getAppLogUrls() {
        return appLogUrls;
    }

    public String[] getMonitorUrls() {
        return monitorUrls;
    }

    public String getSettingsUrl() {
        return settingsUrl;
    }

    public String getAppLogUrl() {
        return appLogUrl;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    /**
     * Delegates entirely to UrlConfigFactory.forMode.
     */
    public static UrlConfig forMode(int mode) {
        return UrlConfigFactory.forMode(mode);
    }

    public static UrlConfig createSimple(String host, String[] array) {
        return createWithFlags(host, array, false, false);
    }

    public static UrlConfig createWithFlags(String host, String[] array, boolean useHttps, boolean cleanHttp) {
        return create(host, array, useHttps, cleanHttp, null);
    }

    /**
     * For host "H" and array {"A","B"}, the app log URLs are "H/service/2/app_log/",
     * "A/service/2/app_log/" and "B/service/2/app_log/". The settings URL is
     * "H/service/2/log_settings/". Monitor URLs are never set here, so they stay null.
     */
    public static UrlConfig create(String host, String[] array, boolean useHttps, boolean cleanHttp, Map<String, String> params) {
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        Builder builder = new UrlConfig.Builder();
        builder.setHeader(new InstallConfig(HostConfig.parse(host), useHttps, cleanHttp));
        String[] appLogUrls;
        // A null or empty array yields a one-element list holding only the host URL.
        if (array != null && array.length != 0) {
            int len = array.length;

            // One extra slot keeps the host at index 0, so array element i-1 lands at index i.
            appLogUrls = new String[len + 1];
            appLogUrls[0] = host + APP_LOG_PATH;
            for (int i = 1; i < appLogUrls.length; i++) {
                appLogUrls[i] = array[i - 1] + APP_LOG_PATH;
            }
            builder.setAppLogUrls(appLogUrls);
        } else {
            builder.setAppLogUrls(new String[]{host + APP_LOG_PATH});
        }
        // Reads useMonitorPath at call time, so the flag value at creation decides this path.
        builder.setAppLogUrl(host + selectAppLogPath());
        builder.setSettingsUrl(host + LOG_SETTINGS_PATH);
        builder.setExtraParams(params);
        return builder.build();
    }

    public static class Builder {

        private InstallConfig header;
        private String[] appLogUrls;
        private String[] monitorUrls;
        private String settingsUrl;
        private String appLogUrl;
        private Map<String, String> extraParams = null;

        public UrlConfig.Builder setHeader(InstallConfig header) {
            this.header = header;
            return this;
        }

        public UrlConfig.Builder setAppLogUrls(String[] appLogUrls) {
            if (dedupeUrls) {
                // A HashSet drops duplicates but not order. For example, {"H","A","H"} yields two
                // entries in unspecified order, so the host may no longer be first. With deduping
                // on, a null array throws NullPointerException from Arrays.asList.
                Set<String> set = new HashSet<String>(Arrays.asList(appLogUrls));
                this.appLogUrls = set.toArray(new String[0]);
            } else {
                this.appLogUrls = appLogUrls;
            }
            return this;
        }

        public UrlConfig.Builder setMonitorUrls(String[] monitorUrls) {
            if (dedupeUrls) {
                Set<String> set = new HashSet<String>(Arrays.asList(monitorUrls));
                this.monitorUrls = set.toArray(new String[0]);
            } else {
                this.monitorUrls = monitorUrls;
            }
            return this;
        }

        public UrlConfig.Builder setSettingsUrl(String settingsUrl) {
            this.settingsUrl = settingsUrl;
            return this;
        }

        public UrlConfig.Builder setAppLogUrl(String appLogUrl) {
            this.appLogUrl = appLogUrl;
            return this;
        }

        public UrlConfig.Builder setExtraParams(Map<String, String> extraParams) {
            // Passes the map through the wrapping call before storing it; create has already
            // wrapped it once.
            this.extraParams = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(extraParams, Map.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public UrlConfig build() {
            return new UrlConfig(this);
        }
    }
}
