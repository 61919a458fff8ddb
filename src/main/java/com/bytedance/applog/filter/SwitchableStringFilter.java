/*
 * Holds a concurrent set of string keys behind an on/off switch. Keys can be added, removed or
 * cleared whether or not the switch is on, but matchesKey reports a match only while it is
 * enabled.
 */
package com.bytedance.applog.filter;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SwitchableStringFilter {
    /**
     * Starts disabled, so nothing matches until setEnabled(true) is called.
     */
    private boolean enabled = false;
    /**
     * A set view of a ConcurrentHashMap, so adds, removes and lookups from different threads do
     * not need outside locking.
     */
    private final Set<String> keys = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    public void setEnabled(boolean openFilter) {
        this.enabled = openFilter;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void addKeys(Set<String> keys) {
        // The incoming set is passed through the transform utility's parameter wrapper before its
        // elements are copied in.
        keys = (Set<String>) ZeusTransformUtils.wrapperContextForParams(keys, Set.class,
                "com.bytedance.minigame.transfer.plugin");
        this.keys.addAll(keys);
    }

    public boolean matchesKey(String key) {
        // Keys stay stored while disabled; re-enabling makes them match again without adding them
        // back.
        if (!enabled) {
            return false;
        }
        return this.keys.contains(key);
    }

    public void removeKeys(Set<String> value) {
        value = (Set<String>) ZeusTransformUtils.wrapperContextForParams(value, Set.class,
                "com.bytedance.minigame.transfer.plugin");
        keys.removeAll(value);
    }

    public void clearKeys() {
        // Empties the keys but leaves the enabled flag unchanged.
        keys.clear();
    }
}
