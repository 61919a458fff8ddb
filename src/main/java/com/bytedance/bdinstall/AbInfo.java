/*
 * Getter contract for the Ab config, version, client and feature strings plus a session start
 * time.
 */
package com.bytedance.bdinstall;

public interface AbInfo {
    String getAbConfig();

    long getSessionStartTime();

    String getAbVersion();

    String getAbClient();

    String getAbFeature();
}
