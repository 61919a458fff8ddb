/*
 * Turns a status string from a service into {code: n} for the page, where "0", "1" and "3" map to
 * the numbers 0, 1 and 3.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayServiceRetCallBack;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$3 implements ICJPayServiceRetCallBack {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$3(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(String result, byte[] data) {
        try {
            JSONObject jSONObject = new JSONObject();
            // A switch on a String calls hashCode on it, so a null result throws here and is
            // caught below.
            switch (result) {
                case "0":
                    jSONObject.put("code", 0);
                    break;
                case "1":
                    jSONObject.put("code", 1);
                    break;
                case "3":
                    jSONObject.put("code", 3);
                    break;
                // Any other value, for example "2", leaves the object empty, yet it is still sent
                // as a success result.
                default:
                    break;
            }
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
        } catch (Exception exception) {
            // a missing result is dropped without a reply
        }
    }
}
