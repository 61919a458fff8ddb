package com.bytedance.common.wschannel.callback;

import com.bytedance.common.wschannel.channel.connection.Connection;

public interface FrameListener {
    /**
     * Receives raw frames rather than decoded WsMessage objects.
     */
    void onFrame(Connection.Frame frame);
}
