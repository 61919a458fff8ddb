/*
 * Adapts OkHttp's Callback into two abstract hooks: a completed response is read fully into a
 * string and passed to onSuccess, and a transport IOException goes to onError. Both paths recover
 * the RequestInfo stored as the OkHttp request tag, so subclasses see the originating request.
 * buildErrorResponse gives subclasses a uniform JSON failure object.
 */
package com.android.ttcjpaysdk.base.network.request;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.bytedance.minigame.transfer.plugin.R;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCallback implements Callback {

    /**
     * Fallback error text, used only when PayHostInfo.appContext is null and the localized string
     * cannot be loaded.
     */
    public static final String WEAK_NETWORK_MESSAGE = "Weak connection, please check";

    public static final int NETWORK_ERROR_CODE = -99;

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");

        // body().string() reads the whole body and closes it, so onSuccess cannot read it again
        // from response; the HTTP status is not checked, so error statuses also arrive here.
        onSuccess(response.body().string(), extractRequestInfo(response.request()), response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");

        e.printStackTrace();
        onError(extractRequestInfo(call.request()));
    }

    public abstract void onSuccess(String data, RequestInfo requestInfo, Response response);

    public abstract void onError(RequestInfo requestInfo);

    /**
     * Yields null when request is null or its tag is not a RequestInfo, so onSuccess and onError
     * implementations must accept a null requestInfo.
     */
    public RequestInfo extractRequestInfo(Request request) {
        RequestInfo requestInfo = null;
        if (request != null) {Object tempObject = request.tag();
            if (ZeusTransformUtils.instanceOf(tempObject, RequestInfo.class)) {
                requestInfo = (RequestInfo) ZeusTransformUtils.preCheckCast(tempObject, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
        return requestInfo;
    }

    public JSONObject buildErrorResponse() {
        JSONObject response = new JSONObject();
        try {
            // Produces {"error_code": -99, "error_msg": <localized network message>}, with the
            // English constant as the message when no context is available.
            response.put("error_code", NETWORK_ERROR_CODE);
            response.put("error_msg", PayHostInfo.appContext != null ? ZeusTransformUtils.getResources(PayHostInfo.appContext, "com.bytedance.minigame.transfer.plugin").getString(R.string.cj_pay_network_exception) : WEAK_NETWORK_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return response;
    }
}
