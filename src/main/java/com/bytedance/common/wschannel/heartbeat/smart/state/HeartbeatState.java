/*
 * Heartbeat monitor events, plus an entry hook and a type tag for each state.
 */
package com.bytedance.common.wschannel.heartbeat.smart.state;

import com.bytedance.common.wschannel.heartbeat.HeartBeatMonitor;

public interface HeartbeatState extends HeartBeatMonitor {

    void enter();

    StateType getStateType();
}
