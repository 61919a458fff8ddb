/*
 * Forwards a JSON-returning operation to the web page. onSuccess replies with the received object
 * unchanged as a success result, while onFailure discards its object and sends an empty error
 * result. The bridge context is stored after passing through
 * ZeusTransformUtils.wrapperContextForParams.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.callback.JsonCallback;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$5 implements JsonCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$bridgeContext;

    JsbBridgeHandler$5(final JsbBridgeHandler this$0, final BridgeContext val$bridgeContext) {
        final BridgeContext bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(val$bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.this$0 = this$0;
        this.val$bridgeContext = bridgeContext;
    }

    @Override
    public void onSuccess(final JSONObject jsonObject) {
        this.val$bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(jsonObject));
    }

    @Override
    public void onFailure(final JSONObject jsonObject) {
        // The failure payload is not sent on, so the page only learns that the call failed.
        this.val$bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
    }
}
