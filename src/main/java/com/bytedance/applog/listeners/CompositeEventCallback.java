/*
 * Forwards each EventCallback notification, with the same arguments, to every registered callback.
 * Callbacks are wrapped through ZeusTransformUtils when added or removed, and each is cast back
 * with preCheckCast before it is invoked.
 */
package com.bytedance.applog.listeners;

import com.bytedance.applog.EventCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public class CompositeEventCallback implements EventCallback {

    /**
     * Duplicates, by equals, are stored once; each loop walks a snapshot, so callbacks added or
     * removed during a dispatch take effect from the next event.
     */
    private final CopyOnWriteArraySet<EventCallback> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public void onEvent(long creatorUid, String eventName) {
        for (Object callback : callbacks) {
            ((EventCallback)ZeusTransformUtils.preCheckCast(callback, EventCallback.class, "com.bytedance.minigame.transfer.plugin")).onEvent(creatorUid, eventName);
        }
    }

    @Override
    public void onEventWithData(long creatorUid, String eventName, JSONObject eventData) {
        for (Object callback : callbacks) {
            ((EventCallback)ZeusTransformUtils.preCheckCast(callback, EventCallback.class, "com.bytedance.minigame.transfer.plugin")).onEventWithData(creatorUid, eventName, eventData);
        }
    }

    @Override
    public void onEventResult(long creatorUid, String eventName, JSONObject result) {
        for (Object callback : callbacks) {
            ((EventCallback)ZeusTransformUtils.preCheckCast(callback, EventCallback.class, "com.bytedance.minigame.transfer.plugin")).onEventResult(creatorUid, eventName, result);
        }
    }

    public void addCallback(EventCallback callback) {
        // A null wrapper result is skipped, so nothing is stored.
        EventCallback wrappedCallback = (EventCallback)ZeusTransformUtils.wrapperContextForParams(callback, EventCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedCallback != null) {
            callbacks.add(wrappedCallback);
        }
    }

    public void removeCallback(EventCallback callback) {
        // Removal wraps the argument again and succeeds only if that wrapper equals the stored
        // one.
        EventCallback wrappedCallback = (EventCallback)ZeusTransformUtils.wrapperContextForParams(callback, EventCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (wrappedCallback != null) {
            callbacks.remove(wrappedCallback);
        }
    }

    public int callbackCount() {
        return callbacks.size();
    }

    public void clearCallbacks() {
        callbacks.clear();
    }
}
