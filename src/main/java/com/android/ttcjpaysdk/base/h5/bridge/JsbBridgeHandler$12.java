package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayBasisPaymentService;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.d_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Forwards the service's JSON to val$context unchanged.
 */
class JsbBridgeHandler$12 implements ICJPayBasisPaymentService.OnResultCallback {
    final JsbBridgeHandler this$0;
    final d_2 val$context;

    JsbBridgeHandler$12(JsbBridgeHandler jsbBridgeHandler, d_2 bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (d_2) ZeusTransformUtils.wrapperContextForParams(bridgeContext, d_2.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(JSONObject jSONObject) {
        // No null check: whatever the service hands back, including null, goes straight to bZ.
        this.val$context.a(BridgeResult.eWm.bZ(jSONObject));
    }
}
