package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayAliPaymentService;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.d_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Carries a signing result back to the page as a JSON object holding the code and message as
 * given. A null msg leaves "msg" out, since org.json drops null values.
 */
class JsbBridgeHandler$10 implements ICJPayAliPaymentService.OnSignResultCallback {
    final JsbBridgeHandler this$0;
    final d_2 val$context;

    JsbBridgeHandler$10(JsbBridgeHandler jsbBridgeHandler, d_2 bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (d_2) ZeusTransformUtils.wrapperContextForParams(bridgeContext, d_2.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(int code, String msg) {
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", code);
            jSONObject.put("msg", msg);
            this.val$context.a(BridgeResult.eWm.bZ(jSONObject));
        } catch (Exception exception) {
            // Any failure while building the JSON falls back to bga() instead of the code and
            // message.
            this.val$context.a(BridgeResult.eWm.bga());
        }
    }
}
