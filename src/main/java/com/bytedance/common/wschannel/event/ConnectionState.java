/*
 * Four constants; declaration order fixes their ordinal() values 0 to 3.
 */
package com.bytedance.common.wschannel.event;

/**
 * The state a {@link ConnectEvent} reports.
 */
public enum ConnectionState {
    CONNECTING,
    CONNECTED,
    CONNECT_FAILED,
    CONNECT_CLOSED
}
