/*
 * Gives the concrete bridge handlers one way to answer the page with a CertResponse: sendResult
 * builds a JSON payload, writes the response's status fields into it and hands it to the
 * callback's onResult. Subclasses supply handle from ActivityPlugin, and the host lifecycle hooks
 * here only rewrap their activity parameter.
 */
package com.ss.android.bytedcert.web.v2.bridge;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.activity.ActivityPlugin;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public abstract class BridgeHandler implements ActivityPlugin {
    private static final long serialVersionUID = 8794599078409965681L;
    public BridgeHandler() {
    }

    /**
     * Passes null data, so the payload becomes response.jsonBody or, if that is null too, a new
     * empty object.
     */
    public void sendResult(ActivityCallback bridge, CertResponse response) {
        this.sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), response, (JSONObject)null);
    }

    /**
     * The payload is the given data, else response.jsonBody, else a new JSONObject; the four
     * status keys are then put into that same object, so a caller's object is changed in place and
     * existing keys with those names are replaced. Example: data null, jsonBody {"a":1}, errorCode
     * 0 gives {"a":1,"status_code":0,...}.
     */
    public void sendResult(ActivityCallback bridge, CertResponse response, JSONObject data) {
        ActivityCallback bridgeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        // A null callback means nothing is sent and no exception is raised.
        if (bridgeContext != null) {
            try {
                if (data == null) {
                    data = response.jsonBody;
                }
                if (data == null) {
                    data = new JSONObject();
                }

                data.put("status_code", response.errorCode);
                data.put("description", response.errorMsg);
                data.put("detail_error_code", response.detailErrorCode);
                data.put("detail_error_message", response.detailErrorMsg);
                // When the callback is a BridgeCallback, this object goes out as a success result
                // whatever status_code holds.
                bridgeContext.onResult(data);
                int detailErrorCode = response.detailErrorCode;
                String detailErrorMsg = response.detailErrorMsg;
            } catch (Exception e) {
                // A failing put, or a null response reaching the field reads, lands here, and then
                // onResult is never called.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onHostCreate(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onHostActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
    }
}
