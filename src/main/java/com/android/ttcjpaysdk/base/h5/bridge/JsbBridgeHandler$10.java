package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayAliPaymentService;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Turns a sign-result service's integer code and message into a JSON object {code, msg} and sends
 * it to the web page through the BridgeContext captured at construction. Each instance therefore
 * answers only the one bridge call it was created for. A non-zero code is still wrapped as a
 * success result, so the page reads the outcome from the code field.
 */
class JsbBridgeHandler$10 implements ICJPayAliPaymentService.OnSignResultCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$10(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(int code, String msg) {
        // Both values are copied as they arrive; a null msg is passed to put unchanged.
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", code);
            jSONObject.put("msg", msg);
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
        } catch (Exception exception) {
            // Any failure while building the JSON falls back to an empty error instead of the code and
            // message.
            this.val$context.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }
    }
}
