/*
 * Sends the result of a finished liveness check to the page: the callback builds a JSON object
 * from the response body, adds a copy of that body under raw_data, and passes both to
 * handleResponseWithData.
 */
package com.ss.android.bytedcert.web.v1;

import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CertWebHandler$26 implements FaceLiveCallbacks.FaceLiveFinishCallback {
    final CertWebHandler handler;
    final BridgeContext bridgeContext;

    CertWebHandler$26(CertWebHandler this$0, BridgeContext bridgeContext) {
        this.bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
    }

    @Override
    public void onFaceLiveFinish(BDResponse response) {
        // json is response.jsonBody itself, so raw_data is added to the response's own object.
        JSONObject json = response.jsonBody;
        try {
            if (json == null) {
                json = new JSONObject();
            }
            if (response.jsonBody != null) {
                // The body is parsed again from its string so that raw_data is a separate
                // snapshot; putting jsonBody in directly would make the object contain itself. A
                // null body gives an empty object with no raw_data.
                json.put("raw_data", new JSONObject(response.jsonBody.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.handler.handleResponseWithData(this.bridgeContext, response, json);
    }
}
