package com.bytedance.common.wschannel.heartbeat;

/**
 * Callback passed to BaseHeartBeat.schedule together with the Handler.
 */
public interface HeartBeatCallback {
    /**
     * start heartbeat
     */
    void onStart();

    /**
     * stop heartbeat
     */
    void onStop();
}
