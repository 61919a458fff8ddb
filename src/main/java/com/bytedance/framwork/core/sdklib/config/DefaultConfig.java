/*
 * Built-in settings taken from MonitorConstants: 120 records, batches of 100, 4 retries, a
 * 15-second flush interval, ten-minute expiry, a 5,000 ms timeout, debug off and compression on.
 * ConfigRegistry installs an instance under the default key when the class loads.
 */
package com.bytedance.framwork.core.sdklib.config;

import com.bytedance.framwork.core.sdklib.MonitorConstants;

import java.util.List;

import org.json.JSONObject;

/*
* Default: 默认配置，提供"开箱即用"的默认值，可被覆盖。
* */

public class DefaultConfig implements ConfigProvider {

    @Override
    public int getMaxRecords() {
        return MonitorConstants.MAX_RECORDS;
    }

    @Override
    public int getMaxBatchSize() {
        return MonitorConstants.MAX_BATCH_SIZE;
    }


    @Override
    public JSONObject getExtraParams() {
        // There are no common fields by default, so callers of the getter must handle null.
        return null;
    }

    @Override
    public int getRetryCount() {
        return MonitorConstants.RETRY_COUNT;
    }

    @Override
    public int getFlushIntervalSeconds() {
        return MonitorConstants.FLUSH_INTERVAL_SECONDS;
    }

    @Override
    public long getExpireMs() {
        return MonitorConstants.TEN_MINUTES_MS;
    }

    @Override
    public boolean isDebug() {
        return MonitorConstants.DEFAULT_DEBUG;
    }

    @Override
    public boolean isCompress() {
        return MonitorConstants.DEFAULT_COMPRESS;
    }

    @Override
    public long getTimeoutMs() {
        return MonitorConstants.FIVE_SECONDS_MS;
    }

    @Override
    public List<String> getHitRules(String key) {
        // Returns null for every key, so no rules apply unless another provider is registered.
        return null;
    }
}
