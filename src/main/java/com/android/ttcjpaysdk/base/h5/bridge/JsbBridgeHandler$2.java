/*
 * Parses a service's result string as JSON and maps its "type" field to a reply for the page. Type
 * "0" sends code 0 with the "result" text, the "cropped_img" value and the card_input_type number.
 * Types "1" and "2" send only their code and that number.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.service2.ICJPayServiceRetCallBack;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$2 implements ICJPayServiceRetCallBack {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$2(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(String result, byte[] data) {
        try {
            JSONObject resultJson = new JSONObject(result);
            // optString and optInt return an empty string and 0 for missing fields, so a missing
            // card_input_type is sent as type 0.
            String type = resultJson.optString("type");
            String recognized = resultJson.optString("result");
            String croppedImage = resultJson.optString("cropped_img");
            int cardInputType = resultJson.optInt("card_input_type");
            JSONObject jSONObject = new JSONObject();
            // type is compared as text; a numeric 0 in the JSON comes back as "0" from optString
            // and still matches.
            if ("0".equals(type)) {
                jSONObject.put("code", 0);
                jSONObject.put("data", recognized);
                jSONObject.put("cropped_img", croppedImage);
                jSONObject.put("type", cardInputType);
                this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
            } else if ("1".equals(type)) {
                jSONObject.put("code", 1);
                jSONObject.put("type", cardInputType);
                this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
            } else if ("2".equals(type)) {
                jSONObject.put("code", 2);
                jSONObject.put("type", cardInputType);
                this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
            }
        } catch (Exception exception) {
            // a malformed result is dropped without a reply
        }
    }
}
