/*
 * Adds the biometric state as "open" = "1" or "0" to a JSON object supplied by the caller and
 * sends that same object to the page.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayFingerprintStateCallback;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$21 implements ICJPayFingerprintStateCallback {
    final JsbBridgeHandler this$0;
    final JSONObject val$json;
    final BridgeContext val$context;

    JsbBridgeHandler$21(JsbBridgeHandler jsbBridgeHandler, JSONObject jSONObject, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$json = jSONObject;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onGetState(boolean open) {
        try {
            // The caller's object is changed in place, so any fields it already held are sent too,
            // and an existing "open" key is overwritten.
            this.val$json.put("open", open ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is sent even if the put failed, in which case it lacks "open".
        this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(this.val$json));
    }
}
