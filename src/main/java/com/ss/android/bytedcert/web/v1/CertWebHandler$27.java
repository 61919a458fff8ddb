/*
 * Starts a video liveness check. run writes the identity code, the name and the event JSON onto
 * the certManager's model and sets livenessType to video. It then starts the flow with a
 * FrameRequest whose finish callback, CertWebHandler$27$1, sends the result to the page.
 */
package com.ss.android.bytedcert.web.v1;

import android.app.Activity;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.facelive.FrameRequest;
import com.ss.android.bytedcert.model.CertFlowParams;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class CertWebHandler$27 implements Runnable {
    final CertWebHandler handler;
    final String identityCode;
    final String identityName;
    final JSONObject eventJson;
    final BridgeContext bridgeContext;

    /**
     * Only the bridge context is wrapped; the two strings and the event JSON are kept exactly as
     * passed.
     */
    CertWebHandler$27(CertWebHandler this$0, String str, String str2, JSONObject jSONObject, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.identityCode = str;
        this.identityName = str2;
        this.eventJson = jSONObject;
    }

    @Override
    public void run() {
        // The fields are written onto the object from getCertParams before start runs, so
        // the flow starts with them set.
        CertFlowParams params = this.handler.certManager.getCertModel();
        params.identityCode = this.identityCode;
        params.identityName = this.identityName;
        params.eventJson = this.eventJson;
        params.livenessType = "video";
        // The handler's context is wrapped and then cast to Activity before FrameRequest.Builder
        // receives it, so that context must be an Activity for the cast to succeed.
        this.handler.certManager.start(new FrameRequest.Builder((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.handler.getContext(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).setOptions(new CertWebHandler$27$1(this)).build());
    }
}
