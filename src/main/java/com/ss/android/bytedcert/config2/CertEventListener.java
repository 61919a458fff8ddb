/*
 * Contract for reporting flow events and key/value logs and for supplying the theme configuration.
 */
package com.ss.android.bytedcert.config2;

import com.ss.android.bytedcert.c.ThemeConfig;

import org.json.JSONObject;

public interface CertEventListener {
    void onEvent(String event, JSONObject params);

    void logEvent(String key, String value);

    ThemeConfig getCertConfig();
}
