package com.bytedance.common.wschannel.callback;

import com.bytedance.common.wschannel.model.WsFrame;

public interface FrameListener {
    /**
     * Receives WsFrame values rather than decoded WsMessage objects.
     */
    void onFrame(WsFrame frame);
}
