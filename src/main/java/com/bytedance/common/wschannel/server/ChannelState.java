/*
 * Starts IDLE; only classes in this package can set it, and volatile makes each write visible to
 * readers on other threads.
 */
package com.bytedance.common.wschannel.server;

import com.bytedance.common.wschannel.channel.connection.ConnectionState;

/**
 * The channel's connection state (a {@link ConnectionState} value), which the connector writes
 * and the channel reads.
 */
public class ChannelState {
    private volatile int state = ConnectionState.STATE_IDLE;

    public int getState() {
        return state;
    }

    void setState(int state) {
        this.state = state;
    }
}
