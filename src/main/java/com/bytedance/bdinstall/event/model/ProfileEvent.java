/*
 * Event carrying an AppConfig, which ProfileEventListener delivers to ResultCallback.onResult.
 */
package com.bytedance.bdinstall.event.model;

import com.bytedance.bdinstall.AppConfig;

public class ProfileEvent {
    private AppConfig profile;

    public ProfileEvent(AppConfig profile) {
        this.profile = profile;
    }

    public AppConfig getProfile() {
        return profile;
    }
}
