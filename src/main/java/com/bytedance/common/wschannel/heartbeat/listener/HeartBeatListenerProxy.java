/*
 * Process-wide heartbeat listener that forwards start, stop and error events to one delegate.
 * setDelegate runs the delegate through wrapperContextForParams and stores the result. Each event
 * is dropped while no delegate is set.
 */
package com.bytedance.common.wschannel.heartbeat.listener;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Singleton heartbeat proxy that forwards events to a delegate listener.
 */
public class HeartBeatListenerProxy implements HeartBeatEventListener {
    private HeartBeatEventListener delegate;

    private HeartBeatListenerProxy() {}

    public static HeartBeatListenerProxy getInstance() {
        // Holder is initialized only on the first call, and JVM class initialization creates
        // INSTANCE exactly once.
        return Holder.INSTANCE;
    }

    public void setDelegate(HeartBeatEventListener delegate) {
        this.delegate = (HeartBeatEventListener) ZeusTransformUtils.wrapperContextForParams(delegate, HeartBeatEventListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    private static final class Holder {
        private final static HeartBeatListenerProxy INSTANCE = new HeartBeatListenerProxy();
    }

    @Override
    public void onHeartBeatStart() {
        // Reading the field once into a local means the null check and the call use the same
        // reference, even if setDelegate replaces it in between.
        HeartBeatEventListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onHeartBeatStart();
        }
    }

    @Override
    public void onHeartBeatStop() {
        HeartBeatEventListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onHeartBeatStop();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        HeartBeatEventListener delegate = this.delegate;
        if (delegate != null) {
            delegate.onError(throwable);
        }
    }
}
