/*
 * Routes three NFC bridge methods (caniuseNFC, stopNFC and startNFC) to the CertUiController
 * fetched from ByteCertManager when the handler is built. handle turns the method name into an
 * action code and calls checkNfcSupport, stopNfcReading or startNfcReading. Each of these does
 * nothing when no NFC service was available. Direct replies go out through sendResult as JSON.
 * Progress from an NFC read comes later, pushed as events through the JsEventListener, and each
 * milestone is stamped on the CertFlowController. Reading is also stopped when the host activity
 * is created.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.bytedcert.b.ErrorListener;
import com.ss.android.bytedcert.b.JsonResultListener;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.c.CertUiController;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.callback2.CertPageView;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class NfcJsbHandler extends BridgeHandler {
    private static final long serialVersionUID = -199946881515079350L;

    /**
     * Receives the nfc_end and nfc_connected timestamps logged by the start-reading listener.
     */
    private final CertFlowController tracker;
    /**
     * Carries pushed read events, which are separate from the direct replies sent through an
     * ActivityCallback.
     */
    private final CertPageView.JsEventListener bridge;
    /**
     * May be null. Every action checks it, and when it is null no action runs and no reply is
     * sent.
     */
    private final CertUiController nfcManager;

    public NfcJsbHandler(CertFlowController tracker, CertPageView.JsEventListener bridge) {
        CertPageView.JsEventListener wrappedBridge = (CertPageView.JsEventListener) ZeusTransformUtils.wrapperContextForParams(bridge, CertPageView.JsEventListener.class, "com.bytedance.minigame.transfer.plugin");
        this.tracker = tracker;
        this.bridge = wrappedBridge;
        this.nfcManager = ByteCertManager.getInstance().getNfcService();
    }

    @Override
    public void handle(ActivityCallback callback, Object... args) {
        final ActivityCallback bridgeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(callback, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (bridgeContext == null) {
            return;
        }
        String event = (String) ZeusTransformUtils.preCheckCast(args[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // An empty or null method name gets no reply.
        if (!TextUtils.isEmpty(event)) {
            // The starting value 0 stands for caniuseNFC, whose case only breaks. For example,
            // "bytedcert.stopNFC" gives 1 and reaches stopNfcReading, while an unknown name gives
            // -1 and falls to the default return.
            int action = 0;
            switch (event) {
                case "bytedcert.caniuseNFC":
                    break;
                case "bytedcert.stopNFC":
                    action = 1;
                    break;
                case "bytedcert.startNFC":
                    action = 2;
                    break;
                default:
                    action = -1;
                    break;
            }
            switch (action) {
                case 0:
                    // If the permission check reports an error, it reaches sendResult as
                    // status_code and description, with err as the result text.
                    checkNfcSupport((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), bridgeContext, new ErrorListener() {
                        @Override
                        public void onError(Pair<Integer, String> errorInfo, String err) {
                            NfcJsbHandler.this.sendResult((ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridgeContext, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin"), errorInfo, err);
                        }
                    });
                    return;
                case 1:
                    stopNfcReading((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"));
                    return;
                case 2:
                    // startNFC needs a non-empty token in args[1]. Without one, the call returns
                    // with no reply.
                    if (TextUtils.isEmpty((String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"))) {
                        return;
                    }
                    startNfcReading((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), bridgeContext, (String) ZeusTransformUtils.preCheckCast(args[1], String.class, "com.bytedance.minigame.transfer.plugin"), new JsonResultListener() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            // A successful read is pushed to the page as bytedcert.nfcEnd and
                            // stamped as nfc_end.
                            NfcJsbHandler.this.bridge.dispatchEvent("bytedcert.nfcEnd", result);
                            NfcJsbHandler.this.tracker.logEvent("nfc_end", "full_flow_timestamp");
                        }

                        @Override
                        public void onFailure(JSONObject result) {
                            // The listener's onFailure result is pushed as a bytedcert.nfcReading
                            // event and stamped as nfc_connected.
                            NfcJsbHandler.this.bridge.dispatchEvent("bytedcert.nfcReading", result);
                            NfcJsbHandler.this.tracker.logEvent("nfc_connected", "full_flow_timestamp");
                        }
                    });
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Replies with the return value of checkPermission, turned into a string, under "result". The
     * error listener is handed to checkPermission, so that method may also send a separate error
     * reply.
     */
    private void checkNfcSupport(Context context, ActivityCallback callback, ErrorListener errorListener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        callback = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(callback, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        errorListener = (ErrorListener) ZeusTransformUtils.wrapperContextForParams(errorListener, ErrorListener.class, "com.bytedance.minigame.transfer.plugin");
        if (this.nfcManager != null) {
            sendResult(callback, null, String.valueOf(this.nfcManager.checkPermission(context, errorListener)));
        }
    }

    /**
     * Calls onActivityStart before startFlow. The direct reply is an empty JSON object, because
     * sendResult skips an empty data string. The read results arrive later through the listener.
     */
    private void startNfcReading(Activity activity, ActivityCallback callback, String certAuthToken, JsonResultListener jsonResultListener) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        callback = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(callback, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        jsonResultListener = (JsonResultListener) ZeusTransformUtils.wrapperContextForParams(jsonResultListener, JsonResultListener.class, "com.bytedance.minigame.transfer.plugin");
        if (this.nfcManager != null) {
            this.nfcManager.onActivityStart(activity);
            this.nfcManager.startFlow(activity, certAuthToken, jsonResultListener);
            sendResult(callback, null, "");
        }
    }

    /**
     * Passes no bridge context, so sendResult builds its object and then only logs through
     * CertLogger. The page receives no direct reply to stopNFC.
     */
    private void stopNfcReading(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (this.nfcManager != null) {
            this.nfcManager.onActivityStop(activity);
            sendResult(null, null, "");
        }
    }

    /**
     * Adds status_code and description only when errorInfo is non-null, and adds "result" only
     * when data is non-empty. For example, sendResult(ctx, null, "") delivers {}, and
     * sendResult(ctx, null, "true") delivers {"result":"true"}.
     */
    private void sendResult(ActivityCallback brigeContext, Pair<Integer, String> errorInfo, String data) {
        brigeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(brigeContext, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        JSONObject result = new JSONObject();
        try {
            if (errorInfo != null) {
                result.put("status_code", errorInfo.first);
                result.put("description", errorInfo.second);
            }
            if (!TextUtils.isEmpty(data)) {
                result.put("result", data);
            }
            if (brigeContext != null) {
                brigeContext.onResult(result);
            } else {
                CertLogger.logError("NFCMangerJSB", "brigeContext is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the same stop path as a stopNFC call whenever the host activity is created.
     */
    @Override
    public void onHostCreate(Activity activity) {
        stopNfcReading((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"));
    }
}
