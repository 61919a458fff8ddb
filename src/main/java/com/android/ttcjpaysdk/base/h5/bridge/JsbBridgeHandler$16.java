/*
 * Network callback that relays a JSON response to the page. onSuccess and onFailure both send the
 * received object as a success result, so the page has to tell a failure apart by the content of
 * the object.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.network.JsonCallback;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$16 implements JsonCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$16(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onFailure(JSONObject jSONObject) {
        // A failure is not turned into an error result; the failure JSON goes through unchanged.
        this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
    }

    @Override
    public void onSuccess(JSONObject jSONObject) {
        this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
    }
}
