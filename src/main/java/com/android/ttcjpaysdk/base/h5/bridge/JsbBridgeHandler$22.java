/*
 * Replies to the page with the JSON it receives or, when that is null, with JSON read from the
 * path captured at construction.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.h5.utils.ResultCallback;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$22 implements ResultCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$context;
    final String val$path;

    JsbBridgeHandler$22(JsbBridgeHandler jsbBridgeHandler, BridgeContext bridgeContext, String path) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.val$path = path;
    }

    @Override
    public void onResult(JSONObject jSONObject) {
        // Only null triggers the fallback; a non-null object, even an empty one, is sent as it is.
        if (jSONObject == null) {
            // Whatever readJsonFromPath returns is wrapped without further checks.
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(CJPayNetworkClient.readJsonFromPath(this.val$path)));
        } else {
            this.val$context.sendResult(BridgeResult.Companion.createSuccessResult(jSONObject));
        }
    }
}
