package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.network.JsonCallback;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.d_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Forwards a network JSON result to val$context.
 */
class JsbBridgeHandler$16 implements JsonCallback {
    final JsbBridgeHandler this$0;
    final d_2 val$context;

    JsbBridgeHandler$16(JsbBridgeHandler jsbBridgeHandler, d_2 bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (d_2) ZeusTransformUtils.wrapperContextForParams(bridgeContext, d_2.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onFailure(JSONObject jSONObject) {
        // Failure and success are forwarded identically, so the page has to tell them apart from
        // the JSON content alone.
        this.val$context.a(BridgeResult.eWm.bZ(jSONObject));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.val$context.a(BridgeResult.eWm.bZ(jSONObject));
    }
}
