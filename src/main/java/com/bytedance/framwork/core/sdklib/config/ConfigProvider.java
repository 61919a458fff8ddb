/*
 * The per-monitor settings that ConfigRegistry reads: limits, retries, flush interval in seconds,
 * expiry and timeout in milliseconds, extra params, hit rules.
 */
package com.bytedance.framwork.core.sdklib.config;

import java.util.List;

import org.json.JSONObject;

/*
* 配置提供者接口。
* */
public interface ConfigProvider {
    int getMaxRecords();

    int getMaxBatchSize();

    JSONObject getExtraParams();

    int getRetryCount();

    int getFlushIntervalSeconds();

    long getExpireMs();

    boolean isDebug();

    boolean isCompress();

    long getTimeoutMs();

    List<String> getHitRules(String monitorId);
}
