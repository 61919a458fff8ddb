package com.bytedance.applog.monitor.transfer;

import com.bytedance.applog.monitor.v3.EventStage;
import com.bytedance.applog.monitor.v3.StageEventType;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stage event relay: forwards stage events to its listeners.
 * Each relay registers itself in {@link RelayRegistry} on creation and unregisters on {@link #destroy()}.
 */
public class StageEventRelay {

    /**
     * Copy-on-write, so dispatch walks a snapshot: listeners added or removed mid-dispatch take
     * effect from the next event. An exception thrown by one listener stops delivery to the rest.
     */
    private final CopyOnWriteArrayList<StageEventListener> listeners;

    public StageEventRelay() {
        // The list is created before registering, so a concurrent addListenerToAll never reaches
        // this relay while the list is unset.
        listeners = new CopyOnWriteArrayList<>();
        RelayRegistry.register(this);
    }

    public void destroy() {
        // Only leaves the registry; listeners already attached stay and still receive dispatches.
        RelayRegistry.unregister(this);
    }

    /**
     * add stage listener
     */
    public void addListener(StageEventListener listener) {
        StageEventListener wrapped = (StageEventListener) ZeusTransformUtils.wrapperContextForParams(listener,
                StageEventListener.class, "com.bytedance.minigame.transfer.plugin");
        // Duplicates are kept, so adding the same listener twice delivers each event to it twice.
        listeners.add(wrapped);
    }

    /**
     * remove stage listener
     */
    public void removeListener(StageEventListener listener) {
        StageEventListener wrapped = (StageEventListener) ZeusTransformUtils.wrapperContextForParams(listener,
                StageEventListener.class, "com.bytedance.minigame.transfer.plugin");
        // Removal matches by equals on the wrapped object, so it succeeds only if wrapping the
        // same listener yields an equal result.
        listeners.remove(wrapped);
    }

    /**
     * dispatch stage event
     */
    public void dispatch(String eventName,
                         int errorCode,
                         EventStage eventStage,
                         String event,
                         String message,
                         long timestamp,
                         StageEventType eventType) {
        // no listener,ignore directly
        if (listeners.isEmpty()) return;
        // dispatch event
        for (Object item : listeners) {
            ((StageEventListener) ZeusTransformUtils.preCheckCast(item, StageEventListener.class,
                    "com.bytedance.minigame.transfer.plugin"))
                    .onStageEvent(eventName, errorCode, eventStage, event, message, timestamp, eventType);
        }
    }
}
