/*
 * Groups one settings response: per-bid configs, switch configuration, timing and setting
 * identifiers, and event sampling. All fields are public, and a new instance starts with empty bid
 * data, an empty sample map and zeroed numbers.
 */
package com.bytedance.android.monitorV2.setting;

import java.util.HashMap;
import java.util.Map;

public class HybridSettingResponse {

    public BidInfo bidInfo = new BidInfo();

    public SwitchConfig switchConfig = new SwitchConfig();

    public long updateTime = 0;

    public int duration;

    public long settingId;

    public Map<String, Integer> allEventSample = new HashMap<>();


    @Override
    public String toString() {
        return "HybridSettingResponse{" +
                "bidInfo=" + bidInfo +
                ", switchConfig=" + switchConfig +
                ", updateTime='" + updateTime + '\'' +
                ", duration=" + duration +
                ", settingId=" + settingId + '\'' +
                ", allEventSample=" + allEventSample + '}';
    }
}
