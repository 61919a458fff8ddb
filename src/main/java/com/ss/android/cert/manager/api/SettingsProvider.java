/*
 * Looks up an untyped Object setting by String key; SettingKeys holds one such key.
 */
package com.ss.android.cert.manager.api;

public interface SettingsProvider {
    Object getSetting(String key);

    interface SettingKeys {
        String STOP_CAMERA_THREAD_KEY = "opt_stop_camera_thread";
    }
}
