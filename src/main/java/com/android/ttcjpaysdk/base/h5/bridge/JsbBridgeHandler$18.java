/*
 * Decrypts a text passed from the page and replies with {code, data: {value}}. When decryption
 * yields text, the reply has code 0 and that text as value; when it yields null or an empty
 * string, the reply has code 1 and an empty value.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.text.TextUtils;

import com.android.ttcjpaysdk.base.encrypt.CJPayEncrypt;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JsbBridgeHandler$18 implements Runnable {
    final JsbBridgeHandler this$0;
    final String val$plainText;
    final BridgeContext val$context;

    JsbBridgeHandler$18(JsbBridgeHandler jsbBridgeHandler, String plainText, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$plainText = plainText;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void run() {
        // Empty input sends no reply at all, unlike an empty decryption result, which still sends
        // code 1.
        if (TextUtils.isEmpty(this.val$plainText)) {
            return;
        }
        String decrypted = CJPayEncrypt.decryptWithField(this.val$plainText, "jsb", "jsb");
        JSONObject jSONObject = new JSONObject();
        try {
            // Code and value are derived from the same emptiness test, so code 0 always comes with
            // a non-empty value.
            jSONObject.put("code", TextUtils.isEmpty(decrypted) ? 1 : 0);
            JSONObject data = new JSONObject();
            data.put("value", TextUtils.isEmpty(decrypted) ? "" : decrypted);
            jSONObject.put("data", data);
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
        } catch (JSONException jSONException) {
            // A JSONException is only printed, which leaves the page without a reply.
            jSONException.printStackTrace();
        }
    }
}
