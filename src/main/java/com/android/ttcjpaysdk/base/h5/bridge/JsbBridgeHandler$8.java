/*
 * Relays a general payment result to the web page as {"code", "msg", "data"} and then calls
 * CJPayCallBackCenter.getInstance().releaseAll(). The bridge context passes through
 * ZeusTransformUtils.wrapperContextForParams in the constructor.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class JsbBridgeHandler$8 implements IGeneralPay.IGeneralPayCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$bridgeContext;

    JsbBridgeHandler$8(final JsbBridgeHandler this$0, final BridgeContext val$bridgeContext) {
        final BridgeContext bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(val$bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.this$0 = this$0;
        this.val$bridgeContext = bridgeContext;
    }

    @Override
    public void onResult(final int code, final String msg, final String data) {
        // For onResult(0, "ok", "d") the page receives {"code":0,"msg":"ok","data":"d"}; if
        // building or sending fails, it receives an empty error result instead.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            jsonObject.put("data", data);
            this.val$bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(jsonObject));
        } catch (Exception ex) {
            this.val$bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }
        // Runs after the reply on both the success and the error path, since it sits outside the
        // try.
        CJPayCallBackCenter.getInstance().releaseAll();
    }
}
