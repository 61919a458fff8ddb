/*
 * Connects a ResultCallback to the event bus. The bus calls onEvent with each posted ProfileEvent,
 * and dispatch passes the event's AppConfig to the stored callback's onResult. As a
 * ListenerHolder, it can be removed through EventBus.unregisterTarget by passing the same
 * ResultCallback instance it was built with.
 */
package com.bytedance.bdinstall.event;

import com.bytedance.bdinstall.ResultCallback;
import com.bytedance.bdinstall.event.model.ProfileEvent;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ProfileEventListener extends ListenerHolder<ProfileEvent, ResultCallback> implements EventListener<ProfileEvent> {

    @Override
    public void onEvent(ProfileEvent event) {
        dispatch((ProfileEvent) ZeusTransformUtils.preCheckCast(event, ProfileEvent.class,
                "com.bytedance.minigame.transfer.plugin"));
    }

    public ProfileEventListener(ResultCallback resultCallback) {
        super((ResultCallback) ZeusTransformUtils.wrapperContextForParams(resultCallback,
                ResultCallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    public void dispatch(ProfileEvent eventHolder) {
        ResultCallback callback = (ResultCallback) ZeusTransformUtils.preCheckCast(getListener(),
                ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // No callback means the event is silently dropped.
        if (callback != null) {
            callback.onResult(eventHolder.getProfile());
        }
    }
}
