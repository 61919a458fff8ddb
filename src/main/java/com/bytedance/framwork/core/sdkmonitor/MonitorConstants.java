/*
 * Central string keys, endpoint paths, cache keys, limits and defaults for the SDK monitor;
 * MonitorEventQueue reads the API event type strings from here to route events.
 */
package com.bytedance.framwork.core.sdkmonitor;

public class MonitorConstants {
    public static final String KEY_AID = "aid";
    public static final String KEY_DEVICE_ID = "device_id";

    /**
     * Package-private request field names for app and device identity; only KEY_AID and
     * KEY_DEVICE_ID above are visible outside this package.
     */
    static final String KEY_CHANNEL = "channel";
    static final String KEY_APP_VERSION = "app_version";
    static final String KEY_PLATFORM = "device_platform";
    static final String KEY_VERSION_CODE = "version_code";
    static final String KEY_REGION = "region";
    static final String KEY_OS = "os";
    static final String KEY_OS_VERSION = "os_version";
    static final String KEY_OS_API = "os_api";
    static final String KEY_DEVICE_MODEL = "device_model";
    static final String KEY_DEVICE_BRAND = "device_brand";
    static final String KEY_DEVICE_MANUFACTURER = "device_manufacturer";
    static final String KEY_VERSION_NAME = "version_name";

    public static final int DEFAULT_RETRY_COUNT = 4;

    /**
     * 30 * 60 = 1800 seconds, which is 30 minutes.
     */
    public static final long DEFAULT_FETCH_INTERVAL_SECONDS = 30 * 60;

    public static final String HTTPS_PREFIX = "https://";

    static final String OVERSEA_REGION = "oversea";

    /**
     * These settings keys are public static but not final, so any code can reassign them and every
     * later reader sees the new value.
     */
    public static String GENERAL_SETTINGS_KEY = "general";

    public static String CUSTOM_EVENT_SETTINGS_KEY = "custom_event_settings";

    public static String NETWORK_IMAGE_MODULES_KEY = "network_image_modules";

    public static String SLARDAR_API_SETTINGS_KEY = "slardar_api_settings";

    public static String NETWORK_KEY = "network";

    public static String CLEANUP_KEY = "cleanup";

    public static String ENABLE_ACTIVE_UPLOAD_ALOG_KEY = "enable_active_upload_alog";

    public static String FETCH_SETTING_KEY = "fetch_setting";

    public static String FETCH_SETTING_INTERVAL_KEY = "fetch_setting_interval";

    public static String REPORT_SETTING_KEY = "report_setting";

    public static String ENABLE_ENCRYPT_KEY = "enable_encrypt";

    public static String HOSTS_KEY = "hosts";

    public static String UPLOADING_INTERVAL_KEY = "uploading_interval";

    public static String UPLOADING_INTERVAL_BACKGROUND_KEY = "uploading_interval_background";

    /**
     * Server paths for the two settings API revisions; COLLECT_PATH ends with a slash, unlike the
     * settings paths.
     */
    public static final String SETTINGS_PATH_V2 = "/monitor/appmonitor/v2/settings";

    public static final String SETTINGS_PATH_V3 = "/monitor/appmonitor/v3/settings";

    public static final String COLLECT_PATH = "/monitor/collect/";

    public static final int DEFAULT_UPLOAD_LIMIT = 120;

    public static final int MAX_EVENT_COUNT = 100;

    /**
     * Gives a 15-second default timeout.
     */
    public static final int DEFAULT_TIMEOUT_SECONDS = 15;

    /**
     * Keys under which the fetched configuration, the network configuration and the refresh time
     * are cached.
     */
    public static final String CONFIG_CACHE_KEY = "monitor_config";

    public static final String NET_CONFIG_CACHE_KEY = "monitor_net_config";

    public static final String CONFIG_REFRESH_TIME_KEY = "monitor_configure_refresh_time";

    public static final String CONFIG_UPDATE_KEY = "monitor_config_update";

    /**
     * 20 * 60 = 1200 seconds by default; MIN_REFRESH_INTERVAL below is 10 * 60 = 600 seconds.
     */
    public static final long DEFAULT_REFRESH_INTERVAL = 20 * 60;

    public static final long MIN_REFRESH_INTERVAL = 10 * 60;

    public static final int SETTINGS_VERSION = 1;

    /**
     * Event type strings; api_all and api_error are the only eventType values that
     * MonitorEventQueue.sendApiEvent forwards, to reportApiAll and reportApiError respectively.
     */
    public static final String SERVICE_MONITOR_TYPE = "service_monitor";

    public static final String API_ALL_TYPE = "api_all";

    public static final String API_ERROR_TYPE = "api_error";

    public static final String PACKAGE_NAME_KEY = "package_name";

    public static final String HOST_AID_KEY = "host_aid";

    public static final int MAX_DATA_LENGTH = 2000;

    public static final String SDK_MONITOR_TYPE = "sdk_monitor";

    public static final String SDKMONITOR_VERSION_KEY = "sdkmonitor_version";

    public static final String MINOR_VERSION_KEY = "minor_version";

    public static final String MONITOR_FROM_KEY = "monitor_from";

    public static final String SDK_SOURCE = "sdk";

    /**
     * FLAG_NONE and FLAG_DISABLED share the value 0, so a comparison against either matches the
     * same flags.
     */
    public static final int FLAG_NONE = 0;

    public static final int FLAG_DISABLED = 0;

}
