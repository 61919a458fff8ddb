/*
 * Holds one shared StateProvider, reached through getInstance, that hands out lazily created
 * defaults. primary, secondary and counters are each built on first access, and the same object is
 * returned afterwards, so callers that change them share that state.
 */
package com.bytedance.android.monitorV2.state;

import android.content.Context;

import com.bytedance.android.monitorV2.setting.BidInfo;
import com.bytedance.android.monitorV2.setting.BidRule;
import com.bytedance.android.monitorV2.setting.SwitchConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * StateProvider 的单例实现。
 *
 */
public class StateManager implements StateProvider {

    /**
     * volatile lets the unlocked first check in getInstance see a fully built instance.
     */
    private static volatile StateManager instance;

    private BidInfo primary;
    private SwitchConfig secondary;
    private long startTime = 0;
    private int duration = 0;
    private long endTime = 0;
    private Map<String, Integer> counters;

    public static StateManager getInstance() {
        // Checked again inside the lock so that two threads racing here create only one instance.
        if (instance == null) {
            synchronized (StateManager.class) {
                if (instance == null) {
                    instance = new StateManager();
                }
            }
        }
        return instance;
    }

    @Override
    public BidInfo getPrimary() {
        if (primary == null) {
            primary = new BidInfo();
        }
        return primary;
    }

    @Override
    public SwitchConfig getSecondary() {
        if (secondary == null) {
            secondary = new SwitchConfig();
        }
        return secondary;
    }

    @Override
    public List<BidRule> getPendingItems() {
        // Returns a new empty list on every call, so adding to it changes nothing held here.
        return new ArrayList<>();
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    @Override
    public Map<String, Integer> getCounters() {
        // Built on the first call. The map returned is the stored one, so writes to it persist.
        if (counters == null) {
            counters = new HashMap<>();
        }
        return counters;
    }

    @Override
    public void init(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void setDuration(int duration) {

    }
}
