/*
 * Connects an OaidCallback to the event bus. The bus calls onEvent with each posted CallbackEvent,
 * and dispatch passes the event's OaidInfo on to the stored callback. Because the class extends
 * ListenerHolder, EventBus.unregisterTarget can later find and remove it by the original callback
 * object.
 */
package com.bytedance.bdinstall.event;

import com.bytedance.bdinstall.OaidCallback;
import com.bytedance.bdinstall.event.model.CallbackEvent;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class CallbackEventListener extends ListenerHolder<CallbackEvent, OaidCallback> implements EventListener<CallbackEvent> {

    @Override
    public void onEvent(CallbackEvent event) {
        dispatch((CallbackEvent) ZeusTransformUtils.preCheckCast(event, CallbackEvent.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public CallbackEventListener(OaidCallback oaidCallback) {
        super((OaidCallback) ZeusTransformUtils.wrapperContextForParams(oaidCallback,
                OaidCallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public void dispatch(CallbackEvent eventHolder) {
        OaidCallback callback = (OaidCallback) ZeusTransformUtils.preCheckCast(getListener(),
                OaidCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Delivery is skipped when no callback is held, so a holder built with null does nothing.
        if (callback != null) {
            callback.onOaidResult(eventHolder.getCallback());
        }
    }
}
