/*
 * Routes NFC bridge calls by the method name in args[0] to a capability query, a start or a stop.
 * Each is delegated to the NFC service, which is taken from ByteCertManager once at construction.
 * Replies go through sendNfcResult, which only logs when it has no bridge context. When the
 * service is null, query, start and stop do nothing and send no reply.
 */
package com.ss.android.bytedcert.web.v1.jsb.handlers;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.bridge.model.BridgeResult;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.ss.android.bytedcert.b.ErrorListener;
import com.ss.android.bytedcert.b.JsonResultListener;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.c.CertUiController;
import com.ss.android.bytedcert.web.v1.jsb.BaseJsbHandler;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class NfcJsbHandler extends BaseJsbHandler {
    /**
     * Fetched once, so a service that becomes available after construction is not seen by this
     * handler.
     */
    private final CertUiController nfcService;

    public NfcJsbHandler() {
        super();
        this.nfcService = ByteCertManager.getInstance().getNfcService();
    }

    @Override
    public void handle(Context context, BridgeContext bridgeContext, Object... args) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        if (context2 == null || args == null) {
            // The bridge context is passed as null here, so sendNfcResult only logs and the page
            // gets no reply.
            sendNfcResult(null, CertConstants2.AuthMessages.INVALID_PARAMS, "");
            return;
        }
        String method = (String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // An empty method name returns without any reply.
        if (TextUtils.isEmpty(method)) {
            return;
        }
        // The method name maps to 0 (query), 1 (stop) or 2 (start). An unknown name keeps 65535,
        // which matches no branch below, so the call returns.
        char c = 65535;
        switch (method) {
            case "bytedcert.caniuseNFC":
                c = 0;
                break;
            case "bytedcert.stopNFC":
                c = 1;
                break;
            case "bytedcert.startNFC":
                c = 2;
                break;
            default:
                break;
        }
        // Branches are nested by code: 0 needs an ErrorListener in args[1], 1 needs nothing more,
        // 2 needs data and a listener. A query without an ErrorListener does nothing.
        if (c != 0) {
            if (c != 1) {
                // Start requires a non-empty String in args[1] and a JsonResultListener in
                // args[2]; otherwise it returns silently.
                if (c != 2 || TextUtils.isEmpty((String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin")) || !ZeusTransformUtils.instanceOf(args[2], JsonResultListener.class)) {
                    return;
                }
                startNfc((Activity) ZeusTransformUtils.preCheckCast(context2, Activity.class, "com.bytedance.minigame.transfer.plugin"), bridgeContext, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), (JsonResultListener) ZeusTransformUtils.preCheckCast(args[2], JsonResultListener.class, "com.bytedance.minigame.transfer.plugin"));
                return;
            }
            // The context is cast to Activity for stop, just as for query and start.
            stopNfc((Activity) ZeusTransformUtils.preCheckCast(context2, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        } else if (!ZeusTransformUtils.instanceOf(args[1], ErrorListener.class)) {
        } else {
            queryNfcCapability((Activity) ZeusTransformUtils.preCheckCast(context2, Activity.class, "com.bytedance.minigame.transfer.plugin"), bridgeContext, (ErrorListener) ZeusTransformUtils.preCheckCast(args[1], ErrorListener.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    public void queryNfcCapability(Context context, BridgeContext bridgeContext, ErrorListener errorListener) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        errorListener = (ErrorListener) ZeusTransformUtils.wrapperContextForParams(errorListener, ErrorListener.class, "com.bytedance.minigame.transfer.plugin");
        if (this.nfcService != null) {
            // The page gets the permission check as text, for example true becomes
            // {"result":"true"}.
            sendNfcResult(bridgeContext, null, String.valueOf(this.nfcService.checkPermission(context2, errorListener)));
        }
    }

    public void startNfc(Activity activity, BridgeContext bridgeContext, String data, JsonResultListener jsonResultListener) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        jsonResultListener = (JsonResultListener) ZeusTransformUtils.wrapperContextForParams(jsonResultListener, JsonResultListener.class, "com.bytedance.minigame.transfer.plugin");
        if (this.nfcService != null) {
            // onActivityStart is called before startFlow. The reply is sent at once with an empty
            // result, so it only acknowledges the start, while NFC data goes to
            // jsonResultListener.
            this.nfcService.onActivityStart(activity);
            this.nfcService.startFlow(activity, data, jsonResultListener);
            sendNfcResult(bridgeContext, null, "");
        }
    }

    public void stopNfc(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (this.nfcService != null) {
            this.nfcService.onActivityStop(activity);
            // Stop passes no bridge context, so its result is only logged.
            sendNfcResult(null, null, "");
        }
    }

    /**
     * Builds the reply: a pair adds status_code and description, and an empty result is left out.
     * For example, a null pair with result "" sends {} as a success.
     */
    public void sendNfcResult(BridgeContext bridgeContext, Pair<Integer, String> pair, String result) {
        bridgeContext = (BridgeContext) ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");
        JSONObject resultJson = new JSONObject();
        try {
            if (pair != null) {
                resultJson.put("status_code", pair.first);
                resultJson.put("description", pair.second);
            }
            if (!TextUtils.isEmpty(result)) {
                resultJson.put("result", result);
            }
            if (bridgeContext != null) {
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(resultJson));
            } else {
                CertLogger.d("NFCMangerJSB", "brigeContext is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
