/*
 * When the page calls trackFlowAbility, appends the step name from params[1] to the
 * FaceDetectFlow's result record. No call gets a reply from this handler.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class TrackFlowHandler extends BridgeHandler {
    private static final long serialVersionUID = 3057768368160164833L;
    private final FaceDetectFlow eventTracker;

    public TrackFlowHandler(FaceDetectFlow eventTracker) {
        this.eventTracker = eventTracker;
    }

    @Override
    public void handle(ActivityCallback bridge, Object... params) {
        bridge = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (bridge == null) {
            return;
        }

        String name = (String)ZeusTransformUtils.preCheckCast(params[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // equals is called on the literal, so a null name just skips the step instead of throwing.
        if ("bytedcert.trackFlowAbility".equals(name)) {
            this.eventTracker.getResultRecord().addStep((String)ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin"));
        }

    }
}
