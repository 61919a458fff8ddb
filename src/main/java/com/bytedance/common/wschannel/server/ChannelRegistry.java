package com.bytedance.common.wschannel.server;

import java.util.Map;

import com.bytedance.common.wschannel.callback.WsParams;

/**
 * Stores the registered channels, keyed by channel id.
 */
public interface ChannelRegistry {
    void setChannels(Map<Integer, WsParams> channels);
    /**
     * Map from channel id to its parameters.
     */
    Map<Integer, WsParams> getChannels();
}
