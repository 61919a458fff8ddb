/*
 * Connects a JsonCallback to the event bus. The bus calls onEvent with each posted JsonEvent, and
 * dispatch hands the event's JSON to the stored callback's onData. As a ListenerHolder, it can be
 * unregistered through EventBus.unregisterTarget using the original callback.
 */
package com.bytedance.bdinstall.event;

import com.bytedance.bdinstall.JsonCallback;
import com.bytedance.bdinstall.event.model.JsonEvent;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ConfigEventListener extends ListenerHolder<JsonEvent, JsonCallback> implements EventListener<JsonEvent> {

    @Override
    public void onEvent(JsonEvent event) {
        dispatch((JsonEvent) ZeusTransformUtils.preCheckCast(event, JsonEvent.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public ConfigEventListener(JsonCallback jsonCallback) {
        super((JsonCallback) ZeusTransformUtils.wrapperContextForParams(jsonCallback,
                JsonCallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public void dispatch(JsonEvent eventHolder) {
        JsonCallback callback = (JsonCallback) ZeusTransformUtils.preCheckCast(getListener(),
                JsonCallback.class, "com.bytedance.minigame.transfer.plugin");
        // A null callback turns delivery into a no-op instead of throwing.
        if (callback != null) {
            callback.onData(eventHolder.getJson());
        }
    }
}
