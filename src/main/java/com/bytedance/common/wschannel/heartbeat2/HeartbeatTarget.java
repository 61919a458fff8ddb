/*
 * Adds no members to HeartBeatEventListener; it is the delegate type the registrar accepts.
 */
package com.bytedance.common.wschannel.heartbeat2;

import com.bytedance.common.wschannel.heartbeat.listener.HeartBeatEventListener;

public interface HeartbeatTarget extends HeartBeatEventListener {
}
