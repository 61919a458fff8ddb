/*
 * Closes the H5 certification page once a result arrives. It marks the handler finished and passes
 * the result JSON to the cert manager. It then answers the pending bridge call with status_code 0
 * and reports the error code and message. It records them in the handler's CertResult and finishes
 * the hosting activity, first sending an openPage event when a url was given.
 */
package com.ss.android.bytedcert.web.v1;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.cert.manager.model.CertResult;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CertWebHandler$7 implements Runnable {
    final CertWebHandler handler;
    final String url;
    final BridgeContext bridgeContext;
    final JSONObject resultJson;

    CertWebHandler$7(CertWebHandler certWebHandler, JSONObject resultJson, BridgeContext bridgeContext, String url) {
        this.handler = certWebHandler;
        this.resultJson = resultJson;
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.url = url;
    }

    @Override
    public void run() {
        // The flag is set before any of the callbacks below run.
        this.handler.finished = true;
        this.handler.certManager.onH5Close(this.resultJson);
        if (this.bridgeContext != null) {
            try {
                JSONObject statusJson = new JSONObject();
                statusJson.put("status_code", 0);
                this.bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(statusJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing error_code becomes -1 and a missing error_msg becomes an empty string. For
        // example, a result of {} reaches notifyCertEnd and CertResult as code -1 with message "".
        int errorCode = this.resultJson.optInt("error_code", -1);
        String errorMsg = this.resultJson.optString("error_msg", "");
        JSONObject extData = this.resultJson.optJSONObject("ext_data");
        this.handler.notifyCertEnd(errorCode, errorMsg, extData);
        // An existing CertResult is reused, so only its code, message and extra are overwritten
        // here.
        if (this.handler.certResult == null) {
            this.handler.certResult = new CertResult();
        }
        this.handler.certResult.setCode(errorCode);
        this.handler.certResult.setMessage(errorMsg);
        this.handler.certResult.setExtra(this.resultJson);
        this.handler.certManager.onCertResult(this.handler.certResult);
        // When the handler's context is not an Activity, the cast yields null, so no openPage
        // event is sent and nothing is finished.
        Activity activity = (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.handler.getContext(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity != null) {
            if (!TextUtils.isEmpty(this.url)) {
                JSONObject pageJson = new JSONObject();
                try {
                    pageJson.put("url", this.url);
                } catch (JSONException ignored) {
                }
                // The openPage event goes out before finish, so the url is handed over while the
                // activity still exists.
                this.handler.receiveWebEvent(null, "openPage", pageJson);
            }
            activity.finish();
        }
    }
}
