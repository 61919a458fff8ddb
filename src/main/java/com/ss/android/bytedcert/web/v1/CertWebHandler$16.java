/*
 * Returns face liveness data to the page as a success result: the callback writes a status code, a
 * description and a preview image into a JSON object and sends it through the stored bridge
 * context.
 */
package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class CertWebHandler$16 implements FaceLiveCallbacks.FaceLiveDataCallback {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;

    CertWebHandler$16(CertWebHandler this$0, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    @Override
    public void onFaceLiveData(BDResponse response, String image, String bestImage) {
        // When response.jsonBody exists, the keys are added to that object itself, not to a copy;
        // a null body gets a new empty object. Any exception, for example from a null response, is
        // printed, and then no result is sent.
        try {
            JSONObject res = response.jsonBody;
            if (res == null) {
                res = new JSONObject();
            }
            res.put("status_code", response.errorCode);
            res.put("description", response.errorMsg);
            res.put("preview_image", bestImage);
            this.bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(res));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
