/*
 * Handles the closing of the H5 page: it may adjust the step in the returned JSON and close the
 * page, and it always passes a CertResponse built from that JSON to handleCertResponse.
 */
package com.ss.android.bytedcert.web.v1;

import android.text.TextUtils;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.H5CloseListener;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CertWebHandler$17 implements H5CloseListener {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;

    CertWebHandler$17(CertWebHandler this$0, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    /**
     * Only a step of 0, or of 2 and above, triggers closePage. Steps from 2 up are lowered by one,
     * so 0 stays 0, 2 becomes 1 and 3 becomes 2, while 1 and negative steps leave the JSON
     * untouched.
     */
    @Override
    public void onH5Close(JSONObject result) {
        boolean z;
        if (result.has("step")) {
            int step = result.optInt("step");
            if (step != 1 && step >= 0) {
                if (step >= 2) {
                    step--;
                }
                try {
                    result.put("step", step);
                } catch (JSONException e) {
                }
                this.handler.closePage(null, result);
            }
        }
        // Success is true only when error_msg equals certificate_success; a missing key defaults
        // to an empty string and gives false. The CertResponse carries the step as already
        // adjusted.
        if (TextUtils.equals(result.optString("error_msg", ""), "certificate_success")) {
            z = true;
        } else {
            z = false;
        }
        this.handler.handleCertResponse(this.bridgeContext, new CertResponse(z, result));
    }
}
