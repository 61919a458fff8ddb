/*
 * Main-thread step that reports a boolean outcome to the page. It hides the host page's loading
 * view, then sends {code: 0} for success or {code: 1} for failure through the outer callback's
 * context.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONObject;

class JsbBridgeHandler$11$1 implements Runnable {
    final JsbBridgeHandler$11 this$1;
    final boolean val$success;

    JsbBridgeHandler$11$1(JsbBridgeHandler$11 jsbBridgeHandler$11, boolean success) {
        this.this$1 = jsbBridgeHandler$11;
        this.val$success = success;
    }

    @Override
    public void run() {
        // When the activity is null or finishing, the loading view is left alone and no result is
        // sent, so the page gets no reply.
        if (this.this$1.this$0.activity != null && !this.this$1.this$0.activity.isFinishing()) {
            this.this$1.this$0.hostPage.hideLoadingView();
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("code", this.val$success ? 0 : 1);
                this.this$1.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
            } catch (Exception exception) {
                this.this$1.val$context.sendResult(BridgeResult.Companion.createErrorEmptyResult());
            }
        }
    }
}
