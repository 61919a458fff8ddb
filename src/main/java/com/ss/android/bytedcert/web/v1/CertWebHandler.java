/*
 * Exposes @BridgeMethod methods on a WebView and passes each call to the flow controller, its flow
 * helper, the OCR and NFC handlers, or the host's delegate. Most answers go through
 * handleResponseWithData, which writes the response's status fields into the JSON sent back. The
 * constructor attaches this object to the WebView's bridge, and onDestroy detaches it. In between,
 * the handler holds the page's result state (resultJson, certResult and finished), which the
 * owning activity reads through the getters.
 */
package com.ss.android.bytedcert.web.v1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.sdk.bridge.a.BridgeContextParam;
import com.bytedance.sdk.bridge.a.BridgeMethod;
import com.bytedance.sdk.bridge.a.BridgeParam;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.auth.AuthConfigRegistry;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.ss.android.bytedcert.b.JsonResultListener;
import com.ss.android.bytedcert.b.WebBridge;
import com.ss.android.bytedcert.b.WebEventListener;
import com.ss.android.bytedcert.dialog.LoadingDialog;
import com.ss.android.bytedcert.dialog.PickPhotoDialog;
import com.ss.android.bytedcert.error.CertRequester;
import com.ss.android.bytedcert.error.HttpRequest;
import com.ss.android.bytedcert.facelive.FrameRequest;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.flow.FaceParams;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.utils.JsonUtils;
import com.ss.android.bytedcert.web.WebHostWhitelist;
import com.ss.android.bytedcert.web.v1.jsb.handlers.CameraPermitJsbHandler;
import com.ss.android.bytedcert.web.v1.jsb.handlers.NfcJsbHandler;
import com.ss.android.bytedcert.web.v1.jsb.handlers.OcrJsbHandler;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.model.CertResult;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.result.HeaderUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bytedcert.* JS methods of the first certification page (SDKWebActivity): each call runs
 * through the flow and answers the call's own bridge context. It keeps the flow's result until
 * the page closes, when the activity passes it on if the page sent none.
 */
public class CertWebHandler {
    /**
     * Package-private, like certResult and finished, so code in this package can reach it
     * directly.
     */
    final CertFlowController certManager;
    /**
     * The requester's headers come from HeaderUtils built over the same flow.
     */
    final CertRequester httpClient;
    /**
     * Held weakly so this handler does not keep the activity alive, which means getContext can
     * return null. dialogShow and showLoading check for that.
     */
    private final WeakReference<Activity> activityRef;
    /**
     * onDestroy sets this to null; handleBackPress and onDestroy check it.
     */
    private WebView webView;
    /**
     * A single OCR handler for the page's life, so the result delivered for request 3 reaches the
     * same handler that opened the OCR page.
     */
    private final OcrJsbHandler ocrHandler = new OcrJsbHandler();
    /**
     * Every NFC call shares this handler, so stopNFC reaches the one that startNFC used.
     */
    private final NfcJsbHandler nfcHandler = new NfcJsbHandler();
    /**
     * Created on the first showLoading and reused afterwards.
     */
    private LoadingDialog loadingDialog;
    /**
     * The takePhoto call still waiting for the camera page's result. onActivityResult answers and
     * clears it for request 1, and a second takePhoto before that replaces it.
     */
    private BridgeContext photoContext;
    /**
     * Set by launchFlow; the next startCertFlow consumes it and clears it.
     */
    private JSONObject pendingH5Params;
    /**
     * setCertStatus creates this on first use and overwrites its fields on later calls.
     */
    CertResult certResult;
    /**
     * The value isResultSent reports.
     */
    boolean finished;
    /**
     * Written by openAndClose and by openLiveCert, whichever ran last.
     */
    private JSONObject resultJson;

    static {
        // The page's host, which SDKWebActivity adds to the whitelist, may call the methods. The
        // filter joins the process-wide chain once; a host not on the list passes on to the rest.
        AuthConfigRegistry.getInstance().addFilter((com.bytedance.sdk.bridge.b.Filter) WebHostWhitelist.getInstance());
    }

    /**
     * Registers this object's bridge methods for the given WebView. With a null webView nothing is
     * attached and the page can call none of them.
     */
    public CertWebHandler(Activity activity, WebView webView, CertFlowController flow) {
        this.activityRef = new WeakReference<>(activity);
        this.webView = webView;
        this.certManager = flow;
        this.httpClient = new CertRequester(new HeaderUtils(flow));
        if (webView != null) {
            JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView, null);
            JsBridgeManager.INSTANCE.attachModule(this, webView);
        }
    }

    Activity getContext() {
        return activityRef.get();
    }

    void handleResponse(BridgeContext bridgeContext, CertResponse response) {
        handleResponseWithData(bridgeContext, response, null);
    }

    /** Answers with data (or the response body) and the response's status fields. */
    void handleResponseWithData(BridgeContext bridgeContext, CertResponse response, JSONObject data) {
        // Uses the explicit data first, then the response body, then an empty object. The status
        // fields are written into that object itself, so a passed object or body is changed in
        // place: a body of {"a":1} goes back as {"a":1,"status_code":...}.
        JSONObject json = data != null ? data : response.jsonBody != null ? response.jsonBody : new JSONObject();
        try {
            json.put("status_code", response.errorCode);
            json.put("description", response.errorMsg);
            json.put("detail_error_code", response.detailErrorCode);
            json.put("detail_error_message", response.detailErrorMsg);
        } catch (JSONException ignored) {
        }
        send(bridgeContext, json);
    }

    void handleCertResponse(BridgeContext bridgeContext, CertResponse response) {
        handleResponseWithData(bridgeContext, response, null);
    }

    /**
     * At the bridge level every answer is a success; the outcome is carried in status_code. A null
     * context drops the answer.
     */
    private void send(BridgeContext bridgeContext, JSONObject json) {
        if (bridgeContext != null) {
            bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(json));
        }
    }

    /**
     * Parses the page's JSON string into a map and adds the flow's common parameters.
     */
    private Map<String, String> params(String json) {
        return certManager.addCommonParams(CertRequester.parseParams(json));
    }

    @BridgeMethod("bytedcert.uploadPhoto")
    public void uploadPhoto(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type,
                            @BridgeParam("compress_ratio_net_android") int compressRatio) {
        // A compress ratio of 0 or below falls back to 85, and 60 passes through as 60.
        certManager.getFlowHelper().uploadPhoto(getContext(), new CertWebHandler$2(this, bridgeContext), type,
                compressRatio > 0 ? compressRatio : 85, false, certManager.addCommonParams(null));
    }

    @BridgeMethod("bytedcert.upload")
    public void upload(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type,
                       @BridgeParam("url") String url, @BridgeParam("file_name") String fileName,
                       @BridgeParam("params") String params) {
        // The page's params string is parsed and merged with the common parameters before the
        // upload.
        certManager.getFlowHelper().upload(getContext(), new CertWebHandler$3(this, bridgeContext), type, url, fileName, 0,
                params(params));
    }

    @BridgeMethod("bytedcert.webEvent")
    public void webEvent(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("event") String event,
                         @BridgeParam("data") JSONObject data) {
        // The page's event and data go on unchanged to receiveWebEvent.
        receiveWebEvent(bridgeContext, event, data);
    }

    /** A WebBridge delegate answers the page; any other listener is only told. */
    void receiveWebEvent(BridgeContext bridgeContext, String event, JSONObject data) {
        // Answers only when the delegate is a WebBridge: CertWebHandler$4 then carries its reply
        // back to the page. A plain listener is told but the call is never answered, and with no
        // delegate nothing happens.
        WebEventListener delegate = certManager.getDelegate();
        if (delegate instanceof WebBridge) {
            ((WebBridge) delegate).callWebMethod(getContext(), event, data, new CertWebHandler$4(this, event, bridgeContext));
        } else if (delegate != null) {
            delegate.onWebEvent(event, data);
        }
    }

    @BridgeMethod("bytedcert.doOCR")
    public void doOCR(@BridgeContextParam BridgeContext bridgeContext) {
        // The step is recorded in the flow's result record before OCR starts.
        certManager.getResultRecord().addStep("OCR识别");
        certManager.getFlowHelper().doOCR(getContext(), new CertWebHandler$5(this, bridgeContext), 0,
                certManager.getCertConfig().certMode, certManager.addCommonParams(null));
    }

    @BridgeMethod("bytedcert.manualVerify")
    public void manualVerify(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode,
                             @BridgeParam("identity_name") String identityName, @BridgeParam("identity_type") String identityType,
                             @BridgeParam("type") String type, @BridgeParam("compress_ratio_net_android") int compressRatio) {
        // The compress ratio follows the same rule as in uploadPhoto, defaulting to 85 when it is
        // 0 or below.
        certManager.getFlowHelper().manualVerify(getContext(), new CertWebHandler$6(this, bridgeContext), identityCode,
                identityName, identityType, type, compressRatio > 0 ? compressRatio : 85, certManager.getCertConfig().certMode,
                certManager.addCommonParams(null));
    }

    @BridgeMethod("bytedcert.preManualCheck")
    public void preManualCheck(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode,
                               @BridgeParam("identity_name") String identityName, @BridgeParam("identity_type") String identityType) {
        // The check goes through the flow helper with the common parameters added;
        // CertWebHandler$13 receives its outcome.
        certManager.getFlowHelper().preManualCheck(getContext(), new CertWebHandler$13(this, bridgeContext), identityCode,
                identityName, identityType, 0, certManager.addCommonParams(null));
    }

    @BridgeMethod("bytedcert.doRequest")
    public void doRequest(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("method") String method,
                          @BridgeParam("path") String path, @BridgeParam("data") JSONObject data) {
        // The data object is turned into a string and parsed back through params; null data parses
        // null.
        certManager.getFlowHelper().doRequest(new CertWebHandler$28(this, bridgeContext), method, path,
                params(data == null ? null : data.toString()));
    }

    @BridgeMethod("bytedcert.fetch")
    public void fetch(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "url", optional = true) String url,
                      @BridgeParam("method") String method, @BridgeParam("requestType") String requestType,
                      @BridgeParam("header") String header, @BridgeParam("params") String params,
                      @BridgeParam("data") String data, @BridgeParam("timeout") long timeout,
                      @BridgeParam("append_cert_params") boolean appendCertParams) {
        // An empty method becomes "get" and an empty requestType becomes "form". The flow's common
        // parameters are added only when append_cert_params is true.
        HttpRequest request = new HttpRequest(url, TextUtils.isEmpty(method) ? "get" : method,
                TextUtils.isEmpty(requestType) ? "form" : requestType, header, params, data, timeout);
        if (appendCertParams) {
            request.setCommonParams(certManager.addCommonParams(null));
        }
        request.setBridgeRequest(true);
        // The request is handed to CertWebHandler$14, which is started here; this method returns
        // without answering.
        new CertWebHandler$14(this, request, bridgeContext).start();
    }

    @BridgeMethod("bytedcert.closePage")
    public void closePage(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("data") JSONObject data) {
        // The same as openAndClose with no url to open.
        openAndClose(bridgeContext, data, null);
    }

    /** Ends the flow with the page's result, then opens the url, if any, and closes the page. */
    @BridgeMethod("bytedcert.openAndClose")
    public void openAndClose(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("data") JSONObject data,
                             @BridgeParam("url") String url) {
        // resultJson is stored at once, with null data becoming an empty object, so getResultJson
        // has it before the task posted to the main thread runs.
        resultJson = data == null ? new JSONObject() : data;
        ByteCertManager.getInstance().postToMainThread(new CertWebHandler$7(this, resultJson, bridgeContext, url));
    }

    /** Reports the page's end, without the identity fields. */
    void notifyCertEnd(int errorCode, String errorMsg, JSONObject extData) {
        // Null extData sends no event. The copy made through toString leaves the caller's object
        // with its name and idNumber fields.
        if (extData == null) {
            return;
        }
        try {
            JSONObject jsb = new JSONObject(extData.toString());
            jsb.remove("name");
            jsb.remove("idNumber");
            jsb.put("error_code", errorCode);
            jsb.put("error_msg", errorMsg);
            certManager.onEvent("byted_cert_certification_jsb_result", jsb);
        } catch (JSONException ignored) {
        }
    }

    @BridgeMethod("bytedcert.launchFlow")
    public void launchFlow(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("scene") String scene,
                           @BridgeParam("aid") String aid, @BridgeParam("flow") String flow,
                           @BridgeParam("ticket") String ticket, @BridgeParam("h5_query_params") JSONObject h5QueryParams) {
        // The query params wait here for the task posted to the main thread, with type and mode
        // passed as 0. A second launchFlow before that task runs overwrites them.
        pendingH5Params = h5QueryParams;
        ByteCertManager.getInstance().postToMainThread(new CertWebHandler$8(this, 0, 0, scene, aid, flow, ticket,
                bridgeContext));
    }

    /** A new flow for the scene, app and flow the page names; its page's close answers this call. */
    void startCertFlow(int type, int mode, String scene, String appId, String flow, String ticket, BridgeContext bridgeContext) {
        // Builds the new flow's parameters from the page's scene, app id and flow; the ticket is
        // added only when it is non-empty.
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        params.put("cert_app_id", appId);
        params.put("flow", flow);
        if (!TextUtils.isEmpty(ticket)) {
            params.put("ticket", ticket);
        }
        if (pendingH5Params != null) {
            // Each non-empty query value gets a prefixed key: {"from":"home","x":""} adds only
            // h5-params-from=home.
            for (Iterator<String> keys = pendingH5Params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!TextUtils.isEmpty(pendingH5Params.optString(key))) {
                    params.put("h5-params-" + key, pendingH5Params.optString(key));
                }
            }
            // Clearing the params keeps a later flow from reusing them.
            pendingH5Params = null;
        }
        params.put("use_new_api", "true");
        // The new flow reports to this flow's delegate, and CertWebHandler$17 answers the page's
        // call.
        ByteCertManager.getInstance().runVerifyTask(new FaceParams.Builder(getContext()).putParams(params)
                .setListener(certManager.getDelegate()).setOptions(new CertWebHandler$17(this, bridgeContext)).build());
    }

    @BridgeMethod("bytedcert.dialogShow")
    public void dialogShow(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") int type,
                           @BridgeParam("scene_id") int sceneId, @BridgeParam("title") String title,
                           @BridgeParam("message") String message, @BridgeParam("key_1") String key1,
                           @BridgeParam("key_2") String key2) {
        // With no activity the call is answered with an error rather than left waiting.
        Activity activity = getContext();
        if (activity == null) {
            handleResponse(bridgeContext, new BDResponse(CertConstants2.AuthMessages.activityMissing));
            return;
        }
        // The dialog cannot be cancelled, so the user must press a button, and every button
        // answers the call.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setCancelable(false).setPositiveButton(key1, new CertWebHandler$10(this, bridgeContext));
        if (!TextUtils.isEmpty(key2)) {
            // The second button is added only when key_2 is non-empty.
            builder.setNegativeButton(key2, new CertWebHandler$11(this, bridgeContext));
        }
        builder.show();
    }

    /** The button the user chose: 1 the first, 2 the second. */
    void sendDialogResult(BridgeContext bridgeContext, int button) {
        // status_code is 0 whichever button was pressed; only button tells them apart.
        JSONObject json = new JSONObject();
        try {
            json.put("status_code", 0);
            json.put("button", button);
        } catch (JSONException ignored) {
        }
        send(bridgeContext, json);
    }

    /** The page's close_page_params.data is the result kept for a page closed without one. */
    @BridgeMethod("bytedcert.openLiveCert")
    public void openLiveCert(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode,
                             @BridgeParam("identity_name") String identityName, @BridgeParam("event_params") JSONObject eventParams,
                             @BridgeParam("close_page_params") JSONObject closePageParams, @BridgeParam("data") JSONObject data) {
        // close_page_params without a data object sets resultJson to null, replacing any earlier
        // result.
        if (closePageParams != null) {
            resultJson = closePageParams.optJSONObject("data");
        }
        // Identity and event params go into the shared model before start, so the flow sees them.
        certManager.getCertModel().identityCode = identityCode;
        certManager.getCertModel().identityName = identityName;
        certManager.getCertModel().eventJson = eventParams;
        certManager.start(new FrameRequest.Builder(getContext()).putParams(JsonUtils.jsonToMap(data))
                .setOptions(new CertWebHandler$26(this, bridgeContext)).build());
    }

    @BridgeMethod("bytedcert.openVideoCert")
    public void openVideoCert(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode,
                              @BridgeParam("identity_name") String identityName, @BridgeParam("event_params") JSONObject eventParams) {
        // Runs on the main thread; CertWebHandler$27 carries the identity and event params.
        ByteCertManager.getInstance().postToMainThread(new CertWebHandler$27(this, identityCode, identityName, eventParams,
                bridgeContext));
    }

    @BridgeMethod("bytedcert.openVideoRecord")
    public void openVideoRecord(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("data") JSONObject data,
                                @BridgeParam("view") String view, @BridgeParam("language") String language) {
        // CertWebHandler$16 receives the dialog's outcome for this call.
        certManager.showDialog(getContext(), JsonUtils.jsonToMap(data), view, language, new CertWebHandler$16(this, bridgeContext));
    }

    @BridgeMethod("bytedcert.takeOCRPhoto")
    public void takeOCRPhoto(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type) {
        // The answer arrives through onActivityResult for request 3, which passes it to
        // ocrHandler.
        ocrHandler.handle(getContext(), bridgeContext, type, certManager.getSessionId(), null);
    }

    /** Camera page at once when is_only_camera, else the dialog that offers album or camera. */
    @BridgeMethod("bytedcert.takePhoto")
    public void takePhoto(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type,
                          @BridgeParam("is_only_camera") boolean onlyCamera, @BridgeParam("language") String language) {
        Activity activity = getContext();
        // An empty language falls back to the flow's language.
        String photoLanguage = TextUtils.isEmpty(language) ? certManager.getLanguage() : language;
        final BridgeContext context = bridgeContext;
        // Answers only on denial; a granted camera is answered later through onActivityResult for
        // request 1.
        PermissionHelper.PermissionCallback permissionCallback = (checked, granted, permissions, message) -> {
            if (!granted) {
                handleResponse(context, new BDResponse(CertConstants2.AuthMessages.CAMERA_PERMISSION_DENIED));
            }
        };
        com.ss.android.bytedcert.base.BaseCertActivity.PermissionProvider provider =
                new OCRTakePhotoActivity.OCRTakePhotoLauncher.Builder(type).setFlowId(certManager.getSessionId())
                        .setLanguage(photoLanguage).build();
        // Set before branching so the camera page's result can find the call.
        photoContext = bridgeContext;
        if (onlyCamera) {
            ByteCertManager.getInstance().postToMainThread(new CertWebHandler$22(this, activity, photoLanguage, provider,
                    permissionCallback));
        } else {
            // The album path answers at once: code 0 is success, anything else is
            // SELECT_IMAGE_FAILED. The camera option goes to CertWebHandler$24, and a cancelled
            // dialog answers USER_CANCELED.
            new PickPhotoDialog(activity).showWithCallbacks(activity, type, certManager.getSessionId(), photoLanguage,
                    (paths, code, msg) -> handleResponse(context, new BDResponse(code == 0
                            ? new CertResponse(true) : new CertResponse(CertConstants2.AuthMessages.SELECT_IMAGE_FAILED))),
                    new CertWebHandler$24(this, activity, photoLanguage, provider, permissionCallback),
                    dialog -> handleResponse(context, new BDResponse(CertConstants2.AuthMessages.USER_CANCELED)));
        }
    }

    @BridgeMethod("bytedcert.toast")
    public void toast(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("message") String message) {
        // The toast is posted to the main thread, and the call is answered at once, before the
        // toast appears.
        ByteCertManager.getInstance().postToMainThread(new CertWebHandler$18(this, bridgeContext, message));
        send(bridgeContext, new JSONObject());
    }

    @BridgeMethod("bytedcert.setCertStatus")
    public void setCertStatus(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("cert_status") int certStatus,
                              @BridgeParam("manual_status") int manualStatus, @BridgeParam("age_range") int ageRange) {
        // cert_status maps to step, manual_status to attempt and age_range to reason, all on the
        // same object.
        if (certResult == null) {
            certResult = new CertResult();
        }
        certResult.setStep(certStatus);
        certResult.setAttempt(manualStatus);
        certResult.setReason(ageRange);
        send(bridgeContext, new JSONObject());
    }

    @BridgeMethod("bytedcert.openLoginPage")
    public void openLoginPage(@BridgeContextParam BridgeContext bridgeContext) {
        // Sent as the event "login" with null data.
        receiveWebEvent(bridgeContext, "login", null);
    }

    @BridgeMethod("bytedcert.openPage")
    public void openPage(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type,
                         @BridgeParam("title") String title, @BridgeParam("url") String url,
                         @BridgeParam("hide_nav_bar") int hideNavBar) {
        // The four page fields are bundled into one object sent as the openPage event.
        JSONObject page = new JSONObject();
        try {
            page.put("type", type).put("title", title).put("url", url).put("hide_nav_bar", hideNavBar);
        } catch (JSONException ignored) {
        }
        receiveWebEvent(bridgeContext, "openPage", page);
    }

    @BridgeMethod("bytedcert.sendLog")
    public void sendLog(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("eventName") String eventName,
                        @BridgeParam("params") JSONObject params) {
        // Any event name from the page is forwarded as it is.
        certManager.onEvent(eventName, params);
        send(bridgeContext, new JSONObject());
    }

    @BridgeMethod("bytedcert.switchLanguage")
    public void switchLanguage(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("language") String language) {
        // Sets the flow's language and answers with an empty object.
        certManager.setLanguage(getContext(), language);
        send(bridgeContext, new JSONObject());
    }

    @BridgeMethod("bytedcert.caniuseNFC")
    public void canIUseNFC(@BridgeContextParam BridgeContext bridgeContext) {
        // Uses the shared nfcHandler, with CertWebHandler$19 receiving the result.
        nfcHandler.handle(getContext(), bridgeContext, "bytedcert.caniuseNFC", new CertWebHandler$19(this, nfcHandler, bridgeContext));
    }

    @BridgeMethod("bytedcert.startNFC")
    public void startNFC(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type) {
        // The listener only logs flow timestamps, nfc_end on success and nfc_connected on failure;
        // it sends nothing to the page itself.
        nfcHandler.handle(getContext(), bridgeContext, "bytedcert.startNFC", type, new JsonResultListener() {
            @Override
            public void onSuccess(JSONObject result) {
                certManager.logEvent("nfc_end", "full_flow_timestamp");
            }

            @Override
            public void onFailure(JSONObject result) {
                certManager.logEvent("nfc_connected", "full_flow_timestamp");
            }
        });
    }

    @BridgeMethod("bytedcert.stopNFC")
    public void stopNFC(@BridgeContextParam BridgeContext bridgeContext) {
        // Uses the same handler instance that startNFC used.
        nfcHandler.handle(getContext(), bridgeContext, "bytedcert.stopNFC");
    }

    @BridgeMethod("bytedcert.openCNNetAuth")
    public void openCNNetAuth(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") int type) {
        // A new handler is made for every call.
        new CameraPermitJsbHandler().handle(getContext(), bridgeContext, type);
    }

    /**
     * With no activity and no dialog yet, nothing is shown.
     */
    public void showLoading() {
        Activity activity = getContext();
        if (activity != null && loadingDialog == null) {
            loadingDialog = LoadingDialog.create(activity);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    /**
     * The dialog is kept after dismissing so the next showLoading reuses it.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /** The OCR page answers takeOCRPhoto (request 3); the camera page answers takePhoto (1). */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and request 1 is ignored when no takePhoto is waiting.
        if (requestCode == 3) {
            ocrHandler.onActivityResult(data);
        } else if (requestCode == 1 && photoContext != null) {
            // Missing extras count as -1, meaning NO_RESULT. Extras present without a status key
            // read as 0 through Bundle.getInt, which counts as success.
            int status = data == null || data.getExtras() == null ? -1 : data.getExtras().getInt("status");
            handleResponse(photoContext, new BDResponse(status == 0 ? new CertResponse(true)
                    : new CertResponse(CertConstants2.AuthMessages.NO_RESULT)));
            // Cleared so a later result cannot answer the same call twice.
            photoContext = null;
        }
    }

    /**
     * Returns the finished flag.
     */
    public boolean isResultSent() {
        return finished;
    }

    /**
     * Returns the result last stored by openAndClose or openLiveCert.
     */
    public JSONObject getResultJson() {
        return resultJson;
    }

    /**
     * Returns the result built by setCertStatus.
     */
    public CertResult getCertResult() {
        return certResult;
    }

    /** The page took over back presses: it hears of each one. */
    public void handleBackPress() {
        if (webView != null) {
            // The event carries no data; the page decides what a back press does.
            JsbridgeEventHelper.INSTANCE.sendEvent("bytedcert.onBackPressed", null, webView);
        }
    }

    /**
     * Hides the loading dialog and detaches the bridge.
     */
    public void onDestroy() {
        hideLoading();
        if (webView != null) {
            JsBridgeManager.INSTANCE.detachModule(this, webView);
            // Once this is null, later back presses and a second onDestroy do nothing.
            webView = null;
        }
    }
}
