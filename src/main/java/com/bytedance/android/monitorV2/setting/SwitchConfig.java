/*
 * Holds named boolean switches. The static lookup ignores this instance and reads the secondary
 * settings' switches instead, so a key missing there returns the caller's default: an unknown name
 * asked with true gives true.
 */
package com.bytedance.android.monitorV2.setting;

import com.bytedance.android.monitorV2.HybridMultiMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * The monitor's on/off switches by name, as the settings give them.
 */
public class SwitchConfig {

    public Map<String, Boolean> switches = new HashMap<>();

    /** A switch of the monitor's current settings; one the settings lack gives the default. */
    public static boolean getBooleanSwitch(String key, boolean defaultValue) {
        Boolean value = HybridMultiMonitor.getInstance().getHybridSettingManager().getSecondary().switches.get(key);
        return value != null ? value : defaultValue;
    }

    @Override
    public String toString() {
        return "SwitchConfig{switches=" + switches + '}';
    }
}
