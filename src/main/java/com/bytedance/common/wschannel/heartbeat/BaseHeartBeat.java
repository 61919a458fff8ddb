/*
 * Abstract heartbeat that holds a model of an Advanceable type and leaves scheduling to
 * subclasses. Subclasses run it with a HeartBeatCallback and an Android Handler.
 */
package com.bytedance.common.wschannel.heartbeat;

import android.os.Handler;

import com.bytedance.common.wschannel.heartbeat.model.Advanceable;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Base heartbeat.
 */
public abstract class BaseHeartBeat<T extends Advanceable> implements HeartBeatMonitor {
    protected T model;

    public BaseHeartBeat(T model) {
        // Stores whatever wrapperContextForParams returns for the given model, cast back to T.
        this.model = (T) ZeusTransformUtils.wrapperContextForParams(model, Advanceable.class, "com.bytedance.minigame.transfer.plugin");
    }

    public abstract void schedule(final HeartBeatCallback callback, final Handler handler);
}
