/*
 * Passes the JSON object a payment service returns straight to the page as a success result,
 * without reading or changing it. The outcome the page sees is whatever fields the service put in
 * that object.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayBasisPaymentService;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$12 implements ICJPayBasisPaymentService.OnResultCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$12(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * The reply always uses createSuccessResult, so an error can only reach the page as fields
     * inside the object.
     */
    @Override
    public void onResult(JSONObject jSONObject) {
        // No null check: whatever the service hands back, including null, goes straight to createSuccessResult.
        this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
    }
}
