/*
 * Auth callback that copies each entry of the received string map into a JSON object, key by key.
 * It logs only that a result arrived and sends the object to the page as a success result. A
 * JSONException while copying sends an empty error result instead.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayAlipayAuthCallback;
import com.android.ttcjpaysdk.base.log.CJPayLogger;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsbBridgeHandler$19 implements TTCJPayAlipayAuthCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$19(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onAuthResult(Map<String, String> authResult) {
        Map resultMap = (Map) ZeusTransformUtils.wrapperContextForParams(authResult, Map.class, "com.bytedance.minigame.transfer.plugin");
        JSONObject jSONObject = new JSONObject();
        try {
            // Each key is cast to String and each value is put as it is.
            for (Object item : resultMap.entrySet()) {
                Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                // On Android, putting a null value removes the key, so an entry with a null value
                // does not appear in the JSON.
                jSONObject.put((String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), entry.getValue());
            }
            // the auth result carries credentials, so only its arrival is logged
            CJPayLogger.error("authAlipay", "jsb result received");
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
            CJPayLogger.error("authAlipay", "jsb failed");
            // A JSONException sends an empty error instead of a partially filled object.
            this.val$context.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }
    }
}
