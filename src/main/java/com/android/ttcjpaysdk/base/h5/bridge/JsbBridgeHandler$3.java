package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayServiceRetCallBack;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.d_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Maps a service result string to a numeric code.
 */
class JsbBridgeHandler$3 implements ICJPayServiceRetCallBack {
    final JsbBridgeHandler this$0;
    final d_2 val$context;

    JsbBridgeHandler$3(JsbBridgeHandler jsbBridgeHandler, d_2 bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (d_2) ZeusTransformUtils.wrapperContextForParams(bridgeContext, d_2.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(String result, byte[] data) {
        try {
            JSONObject jSONObject = new JSONObject();
            // Only "0", "1" and "3" set a code. Any other string still sends an empty object with
            // no code at all.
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
                default:
                    break;
            }
            this.val$context.a(BridgeResult.eWm.bZ(jSONObject));
        } catch (Exception exception) {
            // a missing result is dropped without a reply
        }
    }
}
