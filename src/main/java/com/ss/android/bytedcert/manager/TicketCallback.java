/*
 * Second step of startOcrWithModel: it receives the response to the SDK init request. On success
 * with a non-empty "ticket" in the JSON, it stores the ticket in params and hands off to
 * client.startWithTicket with the original callback, side, mode and useNewApi. Every other outcome
 * (a null response, failure, no JSON, or no ticket) goes straight to the caller's callback, so the
 * caller gets exactly one of the two paths.
 */
package com.ss.android.bytedcert.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.network.NetworkClient;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

class TicketCallback implements FaceLiveCallbacks.FaceLiveStartCallback {

        /**
         * A raw Map shared with the caller. onFaceLiveStart writes the ticket into it in place.
         */
        final Map params;
        final NetworkClient client;
        final Context context;
        final FaceLiveCallbacks.FaceLiveStartCallback callback;
        final String side;
        final int mode;
        final boolean useNewApi;
        final ByteCertManager manager;

        TicketCallback(ByteCertManager manager, Map params, NetworkClient client, Context context, FaceLiveCallbacks.FaceLiveStartCallback callback, String side, int mode, boolean useNewApi) {
                params = (Map) ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
                context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
                callback = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveStartCallback.class,"com.bytedance.minigame.transfer.plugin");
                this.manager = manager;
                this.params = params;
                this.client = client;
                this.context = (Context)ZeusTransformUtils.wrapperContext(context,"com.bytedance.minigame.transfer.plugin");
                this.callback = callback;
                this.side = side;
                this.mode = mode;
                this.useNewApi = useNewApi;
        }

        @Override
        public void onFaceLiveStart(BDResponse callbackResult) {
                if (callbackResult == null) {
                        // A null response is replaced with EMPTY_RESPONSE, so the callback always
                        // receives a non-null result.
                        callbackResult = new BDResponse(CertConstants2.AuthMessages.EMPTY_RESPONSE);
                } else if (callbackResult.success) {
                        JSONObject json = callbackResult.jsonData;
                        if (json != null) {
                                // optString returns "" for a missing key, so the empty check also
                                // covers an absent ticket.
                                String ticket = json.optString("ticket");
                                if (!TextUtils.isEmpty(ticket)) {
                                        // When params is null the ticket is not stored, but
                                        // startWithTicket is still called.
                                        if (params != null) {
                                                params.put("ticket", ticket);
                                        }
                                        client.startWithTicket(context, callback, side, mode, useNewApi, params);
                                        return;
                                }
                        }
                }
                // callback is dereferenced without a null check, so callers of startOcrWithModel
                // must supply one.
                callback.onFaceLiveStart(callbackResult);
        }
}
