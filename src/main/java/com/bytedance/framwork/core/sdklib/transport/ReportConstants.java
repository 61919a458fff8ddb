/*
 * Report timing constants, all in milliseconds except MIN_DELAY_SECONDS, which is in seconds. Also
 * holds the response key name "message" and a set of message strings.
 */
package com.bytedance.framwork.core.sdklib.transport;

public class ReportConstants {

    // 上报相关常量
    public static final long REPORT_FIVE_MINUTES_MS = 5L * 60 * 1000;                           // 5分钟
    /**
     * The L suffix keeps this arithmetic in long. Thirty minutes is 1,800,000 ms.
     */
    public static final long REPORT_FIFTEEN_MINUTES_MS = 15L * 60 * 1000;                       // 15分钟
    public static final long REPORT_THIRTY_MINUTES_MS = 30L * 60 * 1000;                        // 30分钟
    /**
     * Unlike its neighbours, this value is in seconds; 15 s equals 15,000 ms.
     */
    public static final long MIN_DELAY_SECONDS = 15L;                                           // 15秒
    public static final long THIRTY_SECONDS_MS = 30L * 1000;                                    // 30秒
    public static final long ONE_MINUTE_MS = 60L * 1000;                                        // 1分钟
    public static final long TWO_MINUTES_MS = 2L * 60 * 1000;                                   // 2分钟
    public static final long FOUR_MINUTES_MS = 4L * 60 * 1000;                                  // 4分钟
    /**
     * Has the same value as REPORT_FIVE_MINUTES_MS, 300,000 ms, under a separate name.
     */
    public static final long REPORT_FIVE_MINUTES_DELAY_MS = 5L * 60 * 1000;                     // 5分钟

    public static final String HTTPS_PREFIX = "https://";

    public static final String MESSAGE_KEY = "message";

    public static final String SUCCESS_MESSAGE = "success";
    public static final String DROP_DATA_MESSAGE = "drop data";
    public static final String DROP_ALL_DATA_MESSAGE = "drop all data";
    public static final String REDIRECT_MESSAGE = "redirect";
    public static final String DELAY_MESSAGE = "delay";


}
