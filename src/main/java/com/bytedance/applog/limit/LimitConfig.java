/*
 * Shared limits, held in volatile static fields so writes are visible across threads.
 * eventCountLimit and batchSizeLimit copy maxEventCount and maxBatchSize once, at class
 * initialization, so later changes to those fields do not carry over.
 */
package com.bytedance.applog.limit;

public class LimitConfig {

    public static volatile boolean sizeLimitEnabled;
    public static volatile int maxEventCount = 2000;
    public static volatile long maxEventSize = 1024 * 1024;
    public static volatile long maxBatchSize = 1572864L;
    public static volatile boolean forceSendEnabled;
    public static volatile boolean debugEnabled;
    public static volatile int maxRetryCount = 10;

    public static volatile boolean customHeaderEnabled;
    public static volatile boolean abTestEnabled;
    public static volatile boolean sessionEnabled;

    public static volatile int eventCountLimit = LimitConfig.maxEventCount;
    public static volatile long batchSizeLimit = LimitConfig.maxBatchSize;
}
