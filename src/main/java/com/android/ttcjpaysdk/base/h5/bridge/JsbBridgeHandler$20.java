/*
 * Reports the outcome of turning biometric payment on or off. It builds {code, bioPaymentState,
 * style, msg}: code is "0" or "1" for success or failure, and bioPaymentState is "1" or "0" for
 * enabled or disabled, both as strings. The object is always sent as a success result.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.text.TextUtils;

import com.android.ttcjpaysdk.base.service2.ICJPayFingerprintSwitchCallback;
import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$20 implements ICJPayFingerprintSwitchCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;

    JsbBridgeHandler$20(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onResult(boolean success, boolean enabled, String message, int style) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", success ? "0" : "1");
            jSONObject.put("bioPaymentState", enabled ? "1" : "0");
            jSONObject.put("style", style);
            // On success the message always comes from a resource chosen by enabled, and any
            // message from the service is ignored.
            if (success) {
                if (enabled) {
                    jSONObject.put("msg", this.this$0.activity.getString(R.string.cj_pay_fingerprint_enable_succeeded_tips));
                } else {
                    jSONObject.put("msg", this.this$0.activity.getString(R.string.cj_pay_fingerprint_disable_succeeded));
                }
            } else if (TextUtils.isEmpty(message)) {
                if (!enabled) {
                    jSONObject.put("msg", this.this$0.activity.getString(R.string.cj_pay_fingerprint_enable_failed));
                } else {
                    jSONObject.put("msg", this.this$0.activity.getString(R.string.cj_pay_fingerprint_disable_failed));
                }
            } else {
                jSONObject.put("msg", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure while filling the object is only printed, and whatever was built so far is
        // still sent, so fields may be missing.
        this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
    }
}
