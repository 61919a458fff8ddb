/*
 * Translates the outcome of real-name authentication into a numeric code and sends it to the web
 * page as {"code": n}. The reply goes through the bridge context, which passed through
 * ZeusTransformUtils.wrapperContextForParams in the constructor.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNameAuthCallback;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$7 implements TTCJPayRealNameAuthCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$bridgeContext;

    JsbBridgeHandler$7(final JsbBridgeHandler this$0, final BridgeContext val$bridgeContext) {
        final BridgeContext bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(val$bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.this$0 = this$0;
        this.val$bridgeContext = bridgeContext;
    }

    @Override
    public void onAuthResult(final TTCJPayRealNameAuthCallback.AuthResult authResult) {
        int code;
        // Each listed AuthResult maps to a fixed code from 0 to 6 in the order of the cases, e.g.
        // AUTH_CANCEL gives {"code": 2}; any other value gives -1.
        switch (authResult) {
            case AUTH_SUCCESS:
                code = 0;
                break;
            case AUTH_ERROR:
                code = 1;
                break;
            case AUTH_CANCEL:
                code = 2;
                break;
            case LOGOUT_ACCOUNT:
                code = 3;
                break;
            case AUTHORIZED:
                code = 4;
                break;
            case WITHOUT_REAL_NAME:
                code = 5;
                break;
            case QUERY_AUTH_INFO_ERROR:
                code = 6;
                break;
            default: {
                code = -1;
                break;
            }
        }
        final JSONObject jsonObject = new JSONObject();
        // If building or sending the success reply throws, the stack trace is printed and an empty
        // error result is sent instead, so the page still gets a reply.
        try {
            jsonObject.put("code", code);
            this.val$bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(jsonObject));
        } catch (Exception ex) {
            ex.printStackTrace();
            this.val$bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }
    }
}
