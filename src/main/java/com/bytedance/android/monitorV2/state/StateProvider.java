/*
 * Defines the state a provider exposes: two settings objects, pending rules, a start and end time
 * with a duration, and named integer counters, plus init and setDuration.
 */
package com.bytedance.android.monitorV2.state;

import android.content.Context;

import com.bytedance.android.monitorV2.setting.BidInfo;
import com.bytedance.android.monitorV2.setting.BidRule;
import com.bytedance.android.monitorV2.setting.SwitchConfig;

import java.util.List;
import java.util.Map;

/**
 * 状态数据提供接口。
 *
 */
public interface StateProvider {

    BidInfo getPrimary();

    SwitchConfig getSecondary();

    List<BidRule> getPendingItems();

    long getStartTime();

    int getDuration();

    long getEndTime();

    Map<String, Integer> getCounters();

    void init(Context context);

    void setDuration(int duration);
}
