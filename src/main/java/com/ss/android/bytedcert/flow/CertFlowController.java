/*
 * Runs the start and the end of a certification flow. start can show a loading dialog and calls
 * sdk init. On success, the response's entry page address becomes a URL with flow query parameters
 * and opens in one of three web container activities, chosen by the biz token; otherwise an error
 * dialog ends the flow. The page's close data returns through onH5Close, which reports the flow
 * end, notifies the H5 close listener once and then the progress listener, and removes this
 * session's preload entry. showDialog exposes a single VideoUploadDialog for recording, which
 * routes its events and params back here; onDestroy cleans it up.
 */
package com.ss.android.bytedcert.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.b.H5CloseListener;
import com.ss.android.bytedcert.b.ProgressListener;
import com.ss.android.bytedcert.b.WebEventListener;
import com.ss.android.bytedcert.dialog.video.impl.VideoUploadDialog;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.bytedcert.web.anniex.AnnieXCertActivity;
import com.ss.android.bytedcert.web.v1.SDKWebActivity;
import com.ss.android.bytedcert.web.v2.SDKWebActivityV2;
import com.ss.android.bytedcert.web.v2.bridge.BytedCertJsbBridge;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.api.DialogView;
import com.ss.android.cert.manager.callback2.CertBridgeRegistry;
import com.ss.android.cert.manager.callback.CertResultCallback;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.model.CertResult;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CertFlowController extends FaceDetectFlow {
    public static final String TAG = "bytedcert";
    /**
     * Notified once from onH5Close and then cleared, so later closes only log.
     */
    private H5CloseListener h5Callback;
    private WebEventListener delegate;
    private ProgressListener progressListener;
    /**
     * Created lazily by showDialog and reused by later calls.
     */
    private VideoUploadDialog dialog;
    /**
     * Receives the final CertResult; results are dropped while this is null.
     */
    private CertResultCallback resultCallback2;
    /**
     * Container name taken from the biz token, or "default" for the fallback activity; once set,
     * it is added to every event.
     */
    String webContainerType;
    /**
     * Start time in milliseconds, used for the sdk-init duration and the flow_start_time query
     * parameter.
     */
    long startTime2;

    /**
     * Does nothing when startFlow rejects the params; otherwise the listeners are stored before
     * the request, so the callbacks that fire later can reach them.
     */
    public void start(FaceParams faceParams) {
        if (startFlow(faceParams)) {
            this.h5Callback = faceParams.getFaceConfig();
            this.resultCallback2 = faceParams.getCertManager();
            this.delegate = faceParams.getListener();
            this.progressListener = faceParams.getDetector();
            this.startTime2 = System.currentTimeMillis();
            DialogView loadingDialog = createLoadingDialog(faceParams);
            // The loading dialog shows if either the cert config or the caller asks for it;
            // startAuth's callback dismisses it in every case.
            if (getCertConfig().isSdkInitLoading() || faceParams.isShowLoading()) {
                NameUtils.show(loadingDialog);
            }
            markStep("full_flow_timestamp");
            ByteCertManager.getInstance().reportPreloadStatus();
            Context context = (Context) ZeusTransformUtils.preCheckCast((Object)ZeusTransformUtils.wrapperContext(faceParams.getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
            startAuth(context, loadingDialog);
        }
    }

    /**
     * Returns the prerequisite error at once, with no request; otherwise POSTs device NFC and CA
     * support, plus the common params, to the sdk-init path for the API version in use.
     */
    private void requestSdkInit(Context context, FaceLiveCallbacks.FaceLiveStartCallback startCallback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        final FaceLiveCallbacks.FaceLiveStartCallback callback =
                (FaceLiveCallbacks.FaceLiveStartCallback)ZeusTransformUtils.wrapperContextForParams((Object)startCallback, FaceLiveCallbacks.FaceLiveStartCallback.class, "com.bytedance.minigame.transfer.plugin");

        BDResponse prerequisiteError = checkPrerequisites(context);
        if (prerequisiteError != null) {
            callback.onFaceLiveStart(prerequisiteError);
            return;
        }
        boolean useNewApi = this.flowModel.useNewApi;
        Map<String, String> params = new HashMap<>();
        params.put("device_support_nfc", String.valueOf(isNfcSupported(context)));
        params.put("device_support_ca", String.valueOf(isReady()));
        String sdkInitPath = UrlConstant.getSdkInitPath(useNewApi);

        getFlowHelper().sendRequest(new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                // The response is applied to the flow, and its server event params are loaded,
                // before the caller's callback runs, so that callback sees the updated flow state.
                CertFlowController.this.applyServerResult(response);
                CertFlowController.this.flowModel.loadServerEventParams(response);
                callback.onFaceLiveStart(response);
            }
        }, "POST", sdkInitPath, addCommonParams(params));
    }

    /**
     * Handles the sdk-init result: logs start events with the outcome and duration, then either
     * launches the web container or reports the error.
     */
    private void startAuth(Context context, DialogView dialogView) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        dialogView = (DialogView)ZeusTransformUtils.wrapperContextForParams(dialogView, DialogView.class, "com.bytedance.minigame.transfer.plugin");
        final DialogView loadingDialog = dialogView;
        final Context startContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
        requestSdkInit(context, new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                CertFlowController.this.onEvent("auth_verify_start", null);
                NameUtils.dismiss(loadingDialog);
                // For example, a start at 1000 ms and a response at 1350 ms give a duration of
                // 350.
                long duration = System.currentTimeMillis() - CertFlowController.this.startTime2;
                JSONObject eventParams = new JSONObject();
                try {
                    // A null response still produces an event, carrying only the duration.
                    if (response != null) {
                        eventParams.put("result", response.success ? "1" : "0");
                        eventParams.put("error_code", String.valueOf(response.errorCode));
                        eventParams.put("fail_reason", TextUtils.isEmpty(response.errorMsg) ? "" : response.errorMsg);
                        eventParams.put("error_stack", TextUtils.isEmpty(response.detailErrorMsg) ? "" : response.detailErrorMsg);
                    }
                    eventParams.put("duration", duration);
                } catch (Exception unused) {
                }
                CertFlowController.this.onEvent("cert_start_byted_cert", eventParams);
                if (response != null && response.success && response.jsonData != null) {
                    String entryPageAddress = response.jsonData.optString("entry_page_address");
                    String ticket = response.jsonData.optString("ticket");
                    // Both an entry address and a ticket are required; a missing one falls through
                    // to reportError, as a failed response does.
                    if (!TextUtils.isEmpty(entryPageAddress) && !TextUtils.isEmpty(ticket)) {
                        Uri.Builder buildUpon = Uri.parse(entryPageAddress).buildUpon();
                        if (CertFlowController.this.flowModel.h5Params != null && !CertFlowController.this.flowModel.h5Params.isEmpty()) {
                            // Query order is every h5Params entry, then jsb_version,
                            // flow_start_time and flow_id; for example, h5Params {scene: a}, start
                            // 1000 and session s give
                            // ?scene=a&jsb_version=101&flow_start_time=1000&flow_id=s.
                            for (Object key : CertFlowController.this.flowModel.h5Params.keySet()) {
                                String name = (String) ZeusTransformUtils.preCheckCast(key, String.class, "com.bytedance.minigame.transfer.plugin");
                                buildUpon.appendQueryParameter(name, (String) ZeusTransformUtils.preCheckCast(CertFlowController.this.flowModel.h5Params.get(name),
                                        String.class, "com.bytedance.minigame.transfer.plugin"));
                            }
                        }
                        buildUpon.appendQueryParameter("jsb_version", String.valueOf(101));
                        buildUpon.appendQueryParameter("flow_start_time", String.valueOf(CertFlowController.this.startTime2));
                        buildUpon.appendQueryParameter("flow_id", CertFlowController.this.sessionId);
                        String uri = buildUpon.build().toString();
                        CertFlowController.this.webContainerType = CertManager.getInstance().getBizToken();
                        Intent intent;
                        // The tokens "anniex" and "cert_web" register a BytedCertJsbBridge under
                        // the session id; any other token opens SDKWebActivity with no bridge
                        // registered here.
                        switch (CertFlowController.this.webContainerType) {
                            case "anniex":
                                intent = new Intent(startContext, AnnieXCertActivity.class);
                                CertBridgeRegistry.register(CertFlowController.this.sessionId, new BytedCertJsbBridge(CertFlowController.this));
                                break;
                            case "cert_web":
                                intent = new Intent(startContext, SDKWebActivityV2.class);
                                CertBridgeRegistry.register(CertFlowController.this.sessionId, new BytedCertJsbBridge(CertFlowController.this));
                                break;
                            default:
                                intent = new Intent(startContext, SDKWebActivity.class);
                                CertFlowController.this.webContainerType = "default";
                                break;
                        }
                        intent.putExtra("web_url", uri);
                        intent.putExtra("flow_id", CertFlowController.this.sessionId);
                        // Starting an activity from a context that is not an Activity needs a new
                        // task.
                        if (!ZeusTransformUtils.instanceOf(startContext, Activity.class)) {
                            // Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.setFlags(268435456);
                        }
                        CertLogger.w("bytecert", "start SDKWebActivity,intent extras:" + intent.getExtras());
                        ZeusTransformUtils.startActivity(startContext, intent, "com.bytedance.minigame.transfer.plugin");
                        // Returning here means reportError runs only for a failed, null or
                        // incomplete response.
                        return;
                    }
                }
                CertFlowController.this.reportError(startContext, response);
            }
        });
    }

    /**
     * Builds error_code and error_msg, then calls showDialogThen with a step that closes the flow
     * through onH5Close and delivers the same code and message as a CertResult; a null response
     * becomes the default error.
     */
    private void reportError(Context context, BDResponse response) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams((Object)context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            if (response == null) {
                response = new BDResponse(CertConstants2.AuthMessages.DEFAULT_ERROR);
            }
            final int errorCode = response.errorCode;
            // An empty detail message falls back to the network-check string from resources.
            String errorMsg = TextUtils.isEmpty(response.detailErrorMsg)
                    ? ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).getString(R.string.byted_check_network)
                    : response.detailErrorMsg;
            final JSONObject result = new JSONObject();
            result.put("error_code", errorCode);
            result.put("error_msg", errorMsg);
            final String message = errorMsg;
            showDialogThen(context, message, new Runnable() {
                @Override
                public void run() {
                    CertFlowController.this.onH5Close(result);
                    CertFlowController.this.onCertResult(new CertResult(new Pair(Integer.valueOf(errorCode), message)));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With data, the flow end counts as success only when error_msg is exactly
     * "certificate_success"; is_finish equal to 1 in ext_data marks it finished, and all_module is
     * passed along. Null data skips the report and both listeners, but the preload entry is still
     * removed.
     */
    public void onH5Close(JSONObject data) {
        int mode = 0;
        JSONObject extData = null;
        if (data != null) {
            int errorCode = data.optInt("error_code");
            String errorMsg = data.optString("error_msg");
            extData = data.optJSONObject("ext_data");
            reportFlowEnd(TextUtils.equals(errorMsg, "certificate_success") ?
                            new BDResponse(new CertResponse(true)) :
                            new BDResponse(new Pair(Integer.valueOf(errorCode), errorMsg)),
                    (extData == null ? 0 : extData.optInt("is_finish")) == 1,
                    extData == null ? "" : extData.optString("all_module"));
        }
        if (this.h5Callback != null && data != null) {
            // The recorded video path, when there is one, is added to the data before the listener
            // sees it.
            if (!TextUtils.isEmpty(getVideoRecord().videoPath)) {
                try {
                    data.put("video_path", getVideoRecord().videoPath);
                } catch (JSONException unused) {
                }
            }
            this.h5Callback.onH5Close(data);
            this.h5Callback = null;
            CertLogger.d("#h5callback", "data:" + data);
        } else if (this.h5Callback == null) {
            CertLogger.d("#h5callback", "call back is null");
        } else {
            CertLogger.d("#h5callback", "data is null");
        }
        ProgressListener progressListener = this.progressListener;
        if (progressListener != null && data != null) {
            // Mode comes from ext_data when present, where a missing key gives 0; otherwise a
            // digits-only flowModel.mode such as "2" gives 2, and anything else leaves 0.
            if (extData != null) {
                mode = extData.optInt("mode");
            } else if (!TextUtils.isEmpty(this.flowModel.mode) && TextUtils.isDigitsOnly(this.flowModel.mode)) {
                mode = Integer.parseInt(this.flowModel.mode);
            }
            progressListener.progressFinish(mode, data);
        }
        ByteCertManager.getInstance().removePreloadModel(this.sessionId);
    }

    /**
     * Falls back to the manager's model download listener when no listener came with the face
     * params.
     */
    public WebEventListener getDelegate() {
        return this.delegate == null ? ByteCertManager.getInstance().getModelDownloadListener() : this.delegate;
    }

    /**
     * Stamps the flow ticket onto a non-null result; nothing is delivered without a callback.
     */
    public void onCertResult(CertResult certResult) {
        CertResultCallback certResultCallback = this.resultCallback2;
        if (certResultCallback != null) {
            if (certResult != null) {
                certResult.setTicket(this.flowModel.ticket);
            }
            certResultCallback.onCertResult(certResult);
        }
    }

    /**
     * Adds web_container_type on top of the base event params once a container has been chosen.
     */
    @Override
    public JSONObject buildEventParams(JSONObject event) {
        JSONObject params = super.buildEventParams(event);
        try {
            if (!TextUtils.isEmpty(this.webContainerType)) {
                params.put("web_container_type", this.webContainerType);
            }
        } catch (Exception unused) {
        }
        return params;
    }

    /**
     * Assigns a new session id if none exists, retrying until the id is unused among preload
     * models, and registers this controller under it; an empty language falls back to the flow's
     * own.
     */
    public void showDialog(Context context, Map<String, String> map, String scenes, String language, FaceLiveCallbacks.FaceLiveDataCallback dataCallback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams((Object)context, Context.class, "com.bytedance.minigame.transfer.plugin");
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        dataCallback = (FaceLiveCallbacks.FaceLiveDataCallback)ZeusTransformUtils.wrapperContextForParams((Object)dataCallback, FaceLiveCallbacks.FaceLiveDataCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (TextUtils.isEmpty(this.sessionId)) {
            String uuid = UUID.randomUUID().toString();
            while (ByteCertManager.getInstance().getPreloadModels().containsKey(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            ByteCertManager.getInstance().getPreloadModels().put(uuid, this);
            this.sessionId = uuid;
        }
        // One dialog per controller, so repeated shows reuse it along with its recording state.
        if (this.dialog == null) {
            this.dialog = new VideoUploadDialog(this);
        }
        if (TextUtils.isEmpty(language)) {
            language = this.language;
        }
        this.dialog.show(context, map, scenes, language, dataCallback);
    }

    public VideoUploadDialog getDialog() {
        return this.dialog;
    }

    /**
     * Lets the dialog delete any recording it still holds.
     */
    public void onDestroy() {
        VideoUploadDialog videoUploadDialog = this.dialog;
        if (videoUploadDialog != null) {
            videoUploadDialog.onDestroy();
        }
    }
}
