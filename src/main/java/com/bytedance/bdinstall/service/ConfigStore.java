/*
 * Contract for a configuration store that registers instances, starts, exposes a key-value store
 * and accepts JSON or map updates.
 */
package com.bytedance.bdinstall.service;

import java.util.Map;

import org.json.JSONObject;

public interface ConfigStore {

    <T> T register(Class<T> clazz, T instance);

    void start();

    KeyValueStore getKeyValueStore();

    boolean isEnabled();

    void applyJson(JSONObject json);

    void updateSettings(Map<String, String> updateDatas);
}
