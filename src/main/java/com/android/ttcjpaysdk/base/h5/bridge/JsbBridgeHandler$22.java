package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.h5.utils.ResultCallback;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.d_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

/**
 * Sends a result JSON, falling back to data read from val$path.
 */
class JsbBridgeHandler$22 implements ResultCallback {
    final JsbBridgeHandler this$0;
    final d_2 val$context;
    final String val$path;

    JsbBridgeHandler$22(JsbBridgeHandler jsbBridgeHandler, d_2 bridgeContext, String path) {
        this.this$0 = jsbBridgeHandler;
        this.val$context = (d_2) ZeusTransformUtils.wrapperContextForParams(bridgeContext, d_2.class, "com.bytedance.minigame.transfer.plugin");
        this.val$path = path;
    }

    @Override
    public void onResult(JSONObject jSONObject) {
        // A null result is replaced by readJsonFromPath(val$path), so a reply is still sent.
        if (jSONObject == null) {
            this.val$context.a(BridgeResult.eWm.bZ(CJPayNetworkClient.readJsonFromPath(this.val$path)));
        } else {
            this.val$context.a(BridgeResult.eWm.bZ(jSONObject));
        }
    }
}
