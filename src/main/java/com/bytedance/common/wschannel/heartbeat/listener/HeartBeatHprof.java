/*
 * Records a heartbeat state type together with its ping interval. Both values are set only by the
 * constructor and exposed through getters. toString prints them under the labels currentStateType
 * and currentPingInterval.
 */
package com.bytedance.common.wschannel.heartbeat.listener;

import com.bytedance.common.wschannel.heartbeat.smart.state.StateType;

/**
 * heartbeat Hprof data
 */
public class HeartBeatHprof {
    private StateType stateType;
    private long pingInterval;

    public HeartBeatHprof(StateType stateType, long pingInterval) {
        this.stateType = stateType;
        this.pingInterval = pingInterval;
    }

    public StateType getStateType() {
        return stateType;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    @Override
    public String toString() {
        return "HeartBeatHprof{" +
                "currentStateType=" + stateType +
                ", currentPingInterval=" + pingInterval +
                '}';
    }
}
