/*
 * Contract for a key-value store that reports support and local mode, returns an id result, and
 * reads or writes string values.
 */
package com.bytedance.bdinstall.service;

import com.bytedance.bdinstall.i.InstallConfigurator;

import java.util.Map;

public interface KeyValueStore {
    boolean isSupport();

    boolean isLocal();

    InstallConfigurator getIdResult(boolean fromClud);

    void putValues(Map<String, String> values);

    String getStringValue(String key, String defaultValue);
}
