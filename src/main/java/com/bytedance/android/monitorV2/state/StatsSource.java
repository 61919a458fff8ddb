/*
 * Supplies two setting reports and the time they were reported.
 */
package com.bytedance.android.monitorV2.state;

import com.bytedance.android.monitorV2.setting.HybridSettingResponse;

/**
 * 统计数据来源接口。
 *
 */
public interface StatsSource {

    HybridSettingResponse getPrimaryReport();

    HybridSettingResponse getSecondaryReport();

    long getReportTime();
}
