package com.bytedance.common.wschannel.heartbeat;

import com.bytedance.common.wschannel.heartbeat.model.AppState;

import okhttp3.Response;

/**
 * Used to monitor the status of heartbeat components.
 */
public interface HeartBeatMonitor {
    /**
     * heartbeat has just started
     */
    void onHeartBeatStart();

    /**
     * heartbeat has stopped
     */
    void onHeartBeatStop();

    /**
     * heartbeat timeout
     */
    void onHeartBeatTimeout();

    /**
     * Application's front and background status has changed
     * @param appState application status
     */
    void onAppStateChanged(AppState appState);

    /**
     * Heartbeat received message
     * @param message message
     */
    void onMessage(Response message);
}
