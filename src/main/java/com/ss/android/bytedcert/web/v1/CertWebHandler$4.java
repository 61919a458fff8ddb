/*
 * Relays the result of a web call back to the page: onResult wraps the success flag and the
 * response JSON into one object, logs it with the event name, and sends it through the bridge
 * context.
 */
package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.WebBridge;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CertWebHandler$4 implements WebBridge.WebCallResultCallback {
    final CertWebHandler handler;
    final String webEvent;
    final BridgeContext bridgeContext;

    CertWebHandler$4(CertWebHandler this$0, String str, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.webEvent = str;
    }

    /**
     * The result is always sent as a bridge success; a failure shows only as status_code 1 instead
     * of 0, with the response placed under data.
     */
    @Override
    public void onResult(boolean success, JSONObject response) {
        JSONObject res = new JSONObject();
        try {
            res.put("status_code", success ? 0 : 1);
            res.put("data", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CertLogger.d("JSModule", "receive webEvent complete:" + this.webEvent + ";resp:" + res);
        // With a null bridge context, the result is logged but not sent.
        if (this.bridgeContext != null) {
            this.bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(res));
        }
    }
}
