/*
 * Encrypts a text from the page with a public key and replies with {code, version, data: {value}}.
 * The key is chosen on each run: the target key when CJPayEncrypt.isTargetVersion() is true, the
 * default key otherwise. Empty input or an empty ciphertext ends the run with no reply at all.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.text.TextUtils;

import com.android.ttcjpaysdk.base.encrypt.CJPayEncrypt;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

class JsbBridgeHandler$17 implements Runnable {
    final JsbBridgeHandler this$0;
    final String val$plainText;
    final String val$targetKey;
    final String val$defaultKey;
    final BridgeContext val$context;

    JsbBridgeHandler$17(JsbBridgeHandler jsbBridgeHandler, String plainText, String targetKey, String defaultKey, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$plainText = plainText;
        this.val$targetKey = targetKey;
        this.val$defaultKey = defaultKey;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void run() {
        // A null or empty plain text returns at once, and the page waits without an answer.
        if (TextUtils.isEmpty(this.val$plainText)) {
            return;
        }
        String key = CJPayEncrypt.isTargetVersion() ? this.val$targetKey : this.val$defaultKey;
        String plainText = this.val$plainText;
        String emptyValue = "";
        // The call receives the chosen key, the tag "jsb" and an empty string as its last
        // argument.
        String encrypted = CJPayEncrypt.encryptByPublicKey(plainText, key, "jsb", "");
        if (TextUtils.isEmpty(encrypted)) {
            return;
        }
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", encrypted.isEmpty() ? 1 : 0);
            // version is read from CJPayEncrypt when the reply is built, so it goes out with the
            // ciphertext it accompanies.
            jSONObject.put("version", CJPayEncrypt.getEncryptVersion());
            JSONObject data = new JSONObject();
            data.put("value", !TextUtils.isEmpty(encrypted) ? encrypted : emptyValue);
            jSONObject.put("data", data);
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
        } catch (JSONException jSONException) {
            jSONException.printStackTrace();
        }
    }
}
