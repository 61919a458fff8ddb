/*
 * Shared constants for the monitoring SDK. DefaultConfig returns the numeric and boolean defaults,
 * and ConfigRegistry uses DEFAULT_KEY as the key for its fallback provider.
 */
package com.bytedance.framwork.core.sdklib;

/**
 * 监控相关常量
 */
public class MonitorConstants {
    public static final String KEY_SERVICE = "service";
    public static final String KEY_SESSION_ID = "session_id";

    public static final String DATA_KEY = "data";

    public static final int MAX_RECORDS = 120;
    public static final int MAX_BATCH_SIZE = 100;
    public static final int RETRY_COUNT = 4;
    /**
     * This value is in seconds. ConfigRegistry.getFlushIntervalMs multiplies it by 1000, so the
     * default becomes 15,000 ms.
     */
    public static final int FLUSH_INTERVAL_SECONDS = 15;
    public static final boolean DEFAULT_DEBUG = false;
    public static final boolean DEFAULT_COMPRESS = true;
    /**
     * These products are computed in int and then widened to long. The largest, 30 minutes, is
     * 1,800,000 and fits easily.
     */
    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    public static final long FIFTEEN_MINUTES_MS = 15 * 60 * 1000;
    public static final long THIRTY_MINUTES_MS = 30 * 60 * 1000;
    public static final long TEN_MINUTES_MS = 10 * 60 * 1000;

    public static final int FIVE_SECONDS_MS = 5 * 1000;


    /**
     * ConfigRegistry stores its default provider under this key, so looking up this id matches the
     * fallback.
     */
    public static final String DEFAULT_KEY = "default";
    public static final String COMMON_LOG_TYPE = "common_log";
    public static final String LOG_TYPE_KEY = "log_type";
    public static final String STATUS_KEY = "status";
    public static final String NETWORK_TYPE_KEY = "network_type";
    public static final String SID_KEY = "sid";
    public static final String HIT_RULES_KEY = "hit_rules";



}
