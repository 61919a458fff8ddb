package com.bytedance.common.wschannel.heartbeat.listener;

/**
 * Target that HeartBeatListenerProxy forwards start, stop and error events to.
 */
public interface HeartBeatEventListener {
    /**
     * start heartbeat
     */
    void onHeartBeatStart();

    /**
     * stop heartbeat
     */
    void onHeartBeatStop();

    /**
     * exception in heartbeat
     * @param throwable exception object
     */
    void onError(Throwable throwable);
}
