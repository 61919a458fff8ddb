/*
 * Turns a face-liveness result into the bridge reply for the web page that asked for it. The
 * constructor keeps the outer handler, whose hostPage supplies report details, and the bridge
 * context after passing it through ZeusTransformUtils.wrapperContextForParams. onResult builds a
 * JSON reply, passes the incoming object to the face-check service's uploadFaceVideo when that
 * service is registered, reports code and message through ReportUtils, and then replies.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.h5.utils.ReportUtils;
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service2.ICJPayFaceCheckService;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONObject;

class JsbBridgeHandler$4 implements TTCJPayDoFaceLive.TTCJPayFaceLiveCallback {
    final JsbBridgeHandler this$0;
    final BridgeContext val$bridgeContext;

    JsbBridgeHandler$4(final JsbBridgeHandler this$0, final BridgeContext val$bridgeContext) {
        final BridgeContext bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(val$bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.this$0 = this$0;
        this.val$bridgeContext = bridgeContext;
    }

    @Override
    public void onResult(final JSONObject jsonObject) {
        final JSONObject result = new JSONObject();
        try {
            // optInt gives 0 and optString gives an empty string when a key is missing, so an
            // empty input yields code 0 and errMsg "".
            final int optInt = jsonObject.optInt("errorCode");
            final String optString = jsonObject.optString("errorMsg");
            result.put("code", optInt);
            result.put("errMsg", optString);
            result.put("ticket", jsonObject.optString("ticket"));
            String faceData = "";
            // faceData stays "" unless jsonData exists; for jsonData {"sdk_data": "s"} it becomes
            // "s".
            if (jsonObject.has("jsonData")) {
                faceData = jsonObject.optJSONObject("jsonData").optString("sdk_data");
            }
            result.put("faceData", faceData);
            final ICJPayFaceCheckService icjPayFaceCheckService = (ICJPayFaceCheckService) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayFaceCheckService.class), ICJPayFaceCheckService.class, "com.bytedance.minigame.transfer.plugin");
            if (icjPayFaceCheckService != null) {
                icjPayFaceCheckService.uploadFaceVideo(jsonObject, "jsbridge_faceVerification");
            }
            final HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("code", String.valueOf(optInt));
            hashMap.put("errMsg", optString);
            ReportUtils.reportJsbInvoke("face_check_result", this.this$0.hostPage.getUrl(), ReportUtils.BridgeType.Web, hashMap, this.this$0.hostPage.getMerchantId(), this.this$0.hostPage.getAppId());
        } catch (Exception ex) {}
        this.val$bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(result));
    }
}
