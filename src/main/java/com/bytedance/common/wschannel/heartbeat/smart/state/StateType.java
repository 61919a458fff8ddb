/*
 * A single constant, IDLE, so values() holds one element.
 */
package com.bytedance.common.wschannel.heartbeat.smart.state;

/**
 * The phase a smart heartbeat is in.
 */
public enum StateType {
    IDLE
}
