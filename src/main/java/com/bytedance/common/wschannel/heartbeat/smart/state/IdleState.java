/*
 * Heartbeat state that does nothing on enter or on start, stop, timeout and app-state events. Its
 * only action is to report each received message to the scheduler as a received heartbeat.
 */
package com.bytedance.common.wschannel.heartbeat.smart.state;

import com.bytedance.common.wschannel.heartbeat.model.AppState;
import com.bytedance.common.wschannel.heartbeat.smart.SmartHeartbeatScheduler;

import okhttp3.Response;

public class IdleState implements HeartbeatState {
    private SmartHeartbeatScheduler scheduler;

    public IdleState(SmartHeartbeatScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void enter() {
    }

    @Override
    public void onHeartBeatStart() {
    }

    @Override
    public void onHeartBeatStop() {
    }

    @Override
    public void onAppStateChanged(AppState appState) {
    }

    /**
     * Every message, whatever its content, is passed on as a received heartbeat, even while idle.
     */
    @Override
    public void onMessage(Response data) {
        scheduler.onHeartbeatReceived();
    }

    @Override
    public void onHeartBeatTimeout() {
    }

    /**
     * Because the type is IDLE, the manager's switchState never copies it into the config.
     */
    @Override
    public StateType getStateType() {
        return StateType.IDLE;
    }
}
