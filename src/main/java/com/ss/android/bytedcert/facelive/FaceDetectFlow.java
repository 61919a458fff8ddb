/*
 * Runs one face-liveness check session. start either runs an offline check from a caller-supplied
 * bitmap, or asks the server for init parameters and then, based on the response, opens an in-app
 * face screen behind a camera permission check or hands capture to an external collection SDK
 * through CertAdapterManager when the verify channel is "aliCloud". The liveActive and
 * liveFinished flags track the session, and liveInfo holds the live parameters that getLiveInfo
 * exposes. The failure and completion paths in this class end in onFaceLiveFinish and finishLive,
 * which give the response to the caller's callback once and emit the final tracking events.
 */
package com.ss.android.bytedcert.facelive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.ActionChecker;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.dialog.MessageDialog;
import com.ss.android.bytedcert.dialog.video.api.DialogHost;
import com.ss.android.bytedcert.face.ui.FaceDetectDialogActivity;
import com.ss.android.bytedcert.face.ui.FaceDetectFullActivity;
import com.ss.android.bytedcert.face.ui.FaceDetectPercentActivity;
import com.ss.android.bytedcert.config2.BaseCertFlow;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.manager.FrameData;
import com.ss.android.bytedcert.manager.ProcessReport;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.model.VerifyPlan;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.CertConfig.FaceAnchor;
import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.api.DialogView;
import com.ss.android.cert.manager.callback.StepCallback;
import com.ss.android.cert.manager.constants.CertConstants2.AuthMessages;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.permission.PermissionRequest;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.ss.android.cert.manager.result.CertResponse;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectFlow extends BaseCertFlow implements DialogHost {

    private static final String TAG = "FaceDetectFlow";
    /**
     * 记录本次活体的最终结果，用于 sdk_final_result 埋点。
     */
    private final ProcessReport resultRecord = new ProcessReport();
    /**
     * Holds sdkData and videoPath, which finishLive copies into every final response; videoPath is
     * filled from the SDK result when the video upload mode is 1.
     */
    private final FrameData videoRecord = new FrameData();
    private long initDuration;
    /**
     * Milliseconds from startTime until the live-parameter response arrives or camera detection
     * starts; reported as during_query_live.
     */
    long liveDuration;
    /**
     * Built from a server response, by startOfflineLive, or through setLiveInfo; startFaceLive and
     * launchFaceActivity read it, so it must be set before either runs.
     */
    LiveInfo liveInfo;
    /**
     * True from launchFaceActivity until finishLive; isNotFinished returns its negation.
     */
    private boolean liveActive;
    /**
     * Set to true only by finishLive and reset to false on each launch; isVideoReady exposes it.
     */
    private boolean liveFinished;
    long startTime;
    private int mode;
    VerifyPlan verifyModel;
    /**
     * True when the server's backend_decision asks for live detect optimization; see
     * parseBackendDecision.
     */
    private boolean liveDetectOptimized;
    /**
     * When present and enabled, failures while fetching live parameters reach the caller as
     * FACE_LIVE_INTERRUPTED instead of the real error.
     */
    ActionChecker flowParams;
    /**
     * Step tracker created on each face-activity launch; the step methods do nothing while it is
     * null, and endStep clears it so later step calls are ignored.
     */
    private ModuleLoadTracker permissionTask;
    private DialogFactory certConfig;
    /**
     * Caller's result callback; finishLive calls it at most once and then clears it.
     */
    private FaceLiveCallbacks.FaceLiveFinishCallback resultCallback;

    public ProcessReport getResultRecord() {
        return resultRecord;
    }

    public FrameData getVideoRecord() {
        return videoRecord;
    }

    public DialogFactory getCertConfig2() {
        return certConfig;
    }

    @Override
    public LiveInfo getLiveInfo() {
        return liveInfo;
    }

    public String getLivenessType() {
        // Falls back to "motion" when liveInfo is null or its livenessType is empty.
        if (liveInfo != null && !TextUtils.isEmpty(liveInfo.livenessType)) {
            return liveInfo.livenessType;
        }
        return "motion";
    }

    public VerifyPlan getVerifyModel() {
        return verifyModel;
    }

    @Override
    public boolean isNotFinished() {
        // Returns true whenever no face activity session is running, which includes before any
        // launch and after finishLive.
        return !liveActive;
    }

    @Override
    public boolean isVideoReady() {
        return liveFinished;
    }

    public void setLiveActive(boolean liveActive) {
        this.liveActive = liveActive;
    }

    public void setLiveFinished(boolean liveFinished) {
        this.liveFinished = liveFinished;
    }

    public void setLiveInfo(LiveInfo info) {
        this.liveInfo = info;
    }

    public boolean isLiveDetectOptimized() {
        return liveDetectOptimized;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getInitDuration() {
        return initDuration;
    }

    public long getLiveDuration() {
        return liveDuration;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getRecordCount() {
        // Returns whatever setMode last stored, or zero if setMode was never called.
        return mode;
    }

    public void start(FrameRequest request) {
        // When startFlow refuses, the method returns before the callback is stored, so the caller
        // never gets a result through it.
        if (!startFlow(request)) {
            return;
        }
        // Stored before any branch because every failure path below ends in finishLive, which
        // needs the callback.
        this.resultCallback = request.getCallback();
        this.flowParams = request.getConfig();
        this.certConfig = request.getOptions();
        // This mark is read back by reportFinalResult as full_flow_timestamp.
        markStep("face_detect_timestamp");
        // Base time for liveDuration and for the duration in face_detection_init_request.
        this.startTime = System.currentTimeMillis();
        // A supplied bitmap skips the server entirely and runs the offline check.
        if (request.hasBitmap()) {
            startOfflineLive(request.getContext(), request.getBitmap());
        } else {
            // The dialog is always created so later dismiss calls have a handle, but it is only
            // shown when loading is enabled in config, the request asks for it, or the view type
            // is dialog_face.
            DialogView dialog = createLoadingDialog(request);
            if ((this.getCertConfig().isLoadingEnabled()) || request.isShowLoading()
                    || TextUtils.equals(flowModel.faceViewType, "dialog_face")) {
                NameUtils.showDialog(dialog);
            }
            requestLiveAuth(request.getContext(), dialog);
        }
    }

    private void requestLiveAuth(Context context, DialogView dialog) {
        // A non-null result means a local precondition failed, and the session ends before any
        // request is sent.
        final BDResponse possibleErrorResponse = checkPrerequisites(context);

        if (possibleErrorResponse != null) {
            NameUtils.dismissDialog(dialog);
            // 获取活体识别参数失败,回调
            if (this.flowParams != null && this.flowParams.isEnabled()) {
                reportStartEvent(possibleErrorResponse);
                onFaceLiveFinish(new BDResponse(AuthMessages.FACE_LIVE_INTERRUPTED));
            } else {
                // 未拦截获取参数失败
                reportStartEvent(possibleErrorResponse);
                reportWebRequest(false);
                onFaceLiveFinish(possibleErrorResponse);
            }
            return;
        }
        // The preload status report is skipped in jsb mode, matching the other jsb checks in this
        // class.
        if (!isJsbMode()) {
            ByteCertManager.getInstance().reportPreloadStatus();
        }

        final Map<String, String> params = buildRequestParams();
        params.put("device_support_nfc", String.valueOf(isNfcSupported(context)));
        params.put("device_support_ca", String.valueOf(isReady()));

        // Becomes "byte" alone, or "byte,aliCloud" when the adapter returns non-empty meta info,
        // which is then also sent as meta_info.
        String supportChannels = "byte";
        String metaInfo = CertAdapterManager.getInstance().getMetaInfos(context);
        if (!TextUtils.isEmpty(metaInfo)) {
            supportChannels = supportChannels + ",aliCloud";
            params.put("meta_info", metaInfo);
        }
        params.put("support_channels", supportChannels);

        final DialogView finalDialog = dialog;
        final Context appMainContext = context;
        final Map<String, String> finalParams = params;

        // Sends the face init request. The callback handles both the merged case, where the
        // response already carries live parameters, and the split case, which needs a second
        // query.
        getFlowHelper().sendRequest(new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                // On success the backend decision, VerifyPlan and server result are applied first,
                // because the branches below read flowModel values that the response may change.
                if (response != null && response.success) {
                    parseBackendDecision(response);
                    verifyModel = new VerifyPlan(response);
                    applyServerResult(response);
                    // With mergeInit, no second request is made: an "aliCloud" channel goes to the
                    // external SDK, and any other channel builds LiveInfo from this same response.
                    if (flowModel.mergeInit) {
                        flowModel.updateFromResponse(response);
                        if (TextUtils.equals(flowModel.verifyChannel, "aliCloud")) {
                            startCameraDetection(appMainContext, finalDialog, response);
                        } else {
                            reportWebRequest(true);
                            liveInfo = new LiveInfo(response, sessionId);
                            startFaceLive(appMainContext, finalDialog);
                        }
                        onEvent("face_detection_start", null);
                    } else {
                        // Without mergeInit, a separate live-parameter query follows; its success
                        // runnable launches the face flow and its failure runnable only dismisses
                        // the loading dialog.
                        requestWithRetry(appMainContext, finalParams, new Runnable() {
                            @Override
                            public void run() {
                                startFaceLive(appMainContext, finalDialog);
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                NameUtils.dismissDialog(finalDialog);
                            }
                        }, true);
                    }
                } else {
                    // The ticket is kept even from a failed response, so finishLive can still
                    // attach it to the caller's result.
                    if (response != null && response.jsonData != null && response.jsonData.has("ticket")) {
                        flowModel.ticket = response.jsonData.optString("ticket");
                    }
                    NameUtils.dismissDialog(finalDialog);
                    reportStartEvent(response);
                    reportWebRequest(false);
                    // An enabled flowParams turns the failure into FACE_LIVE_INTERRUPTED without
                    // the error dialog that handleFailure may show.
                    if (flowParams != null && flowParams.isEnabled()) {
                        onFaceLiveFinish(new BDResponse(AuthMessages.FACE_LIVE_INTERRUPTED));
                    } else {
                        handleFailure(appMainContext, response);
                    }
                }
                // Reported for every response, including null, which counts as a failure.
                reportInitRequest(true, response != null && response.success);
                // auth_verify_start fires only outside jsb mode and only once a ticket is known.
                if (!isJsbMode() && !TextUtils.isEmpty(flowModel.ticket)) {
                    onEvent("auth_verify_start", null);
                }
            }
        }, "POST", UrlConstant.getFaceInitPath(), addCommonParams(params));
    }

    private void requestWithRetry(Context context, Map<String, String> params, Runnable onSuccess, Runnable onFail, boolean reportInit) {
        final Context context2 = context;
        final Map<String, String> params2 = params;
        final Runnable onSuccess2 = onSuccess;
        final Runnable onFail2 = onFail;
        final Runnable onFail3 = onFail2;
        final Runnable onSuccess3 = onSuccess2;

        // One query for live parameters; the Runnables let the caller decide what success and
        // failure do to the UI.
        getFlowHelper().queryLiveParams(new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                // Measured as soon as any response arrives, before success is checked, so
                // interrupted and failed sessions report it too.
                liveDuration = System.currentTimeMillis() - startTime;
                // The interruption check comes before the success check, so with flowParams
                // enabled even a successful response ends the session as FACE_LIVE_INTERRUPTED.
                if (flowParams != null && flowParams.isEnabled()) {
                    onFail3.run();
                    reportStartEvent(response);
                    onFaceLiveFinish(new BDResponse(AuthMessages.FACE_LIVE_INTERRUPTED));
                    CertLogger.error(TAG, "startBytedFaceLive:face live interrupt");
                    return;
                }
                if (response != null && response.success) {
                    reportWebRequest(true);
                    liveInfo = new LiveInfo(response, sessionId);
                    onSuccess3.run();
                    // Only when reportInit is set are the init request (with is_merge 0) and
                    // face_detection_start reported here.
                    if (reportInit) {
                        reportInitRequest(false, true);
                        onEvent("face_detection_start", null);
                    }
                } else {
                    onFail3.run();
                    reportStartEvent(response);
                    reportWebRequest(false);
                    handleFailure(context2, response);
                    if (reportInit) {
                        reportInitRequest(false, false);
                    }
                }
            }
        }, flowModel.mergeInit, addCommonParams(params2));
    }

    /**
     * 获取活体初始化参数
     */
    public Map<String, String> buildRequestParams() {
        // Optional identity fields and liveness_type are left out when empty rather than sent as
        // blank values.
        Map<String, String> params = new HashMap<>();
        // 身份识别码
        if (!TextUtils.isEmpty(flowModel.identityCode)) {
            params.put("identity_code", flowModel.identityCode);
        }
        // 用户实名信息
        if (!TextUtils.isEmpty(flowModel.identityName)) {
            params.put("identity_name", flowModel.identityName);
        }
        // 保持原有的活体检测类型的传递
        if (!TextUtils.isEmpty(flowModel.livenessType)) {
            params.put("liveness_type", flowModel.livenessType);
        }
        // 传递支持的liveness类型
        StringBuilder supportLivenessTypesBuilder = new StringBuilder();
        supportLivenessTypesBuilder.append("motion");
        supportLivenessTypesBuilder.append(",");
        supportLivenessTypesBuilder.append("video");
        supportLivenessTypesBuilder.append(",");
        supportLivenessTypesBuilder.append("still");
        // dialog_face 模式下不支持闪光活体
        if (!TextUtils.equals(flowModel.faceViewType, "dialog_face")) {
            supportLivenessTypesBuilder.append(",");
            supportLivenessTypesBuilder.append("motion_with_reflection");
        }
        params.put("support_liveness_types", supportLivenessTypesBuilder.toString());
        params.put("protocol_ver", "1");
        return params;
    }

    /**
     * 是否用语音提示
     */
    final void startFaceLive(Context context, DialogView dialog) {
        // 获取活体参数成功
        final Context mainContext = context;
        final DialogView finalDialog = dialog;
        // The loading dialog is dismissed first so that it does not stay under the voice prompt or
        // the face screen.
        NameUtils.dismissDialog(dialog);
        // When the server enables voice, a non-cancelable prompt asks the user, and the answer is
        // stored in hasPendingResult, which buildEventParams reports as voice_guide_user.
        if (this.liveInfo.enableVoice) {
            CertLogger.debug(TAG, "startBytedFaceLive with voice");
            // 服务端要求用语音提示
            new MessageDialog.Builder(context)
                    .setMessage(getLocalizedString(context.getApplicationContext(), R.string.byted_voice_prompt_tip))
                    .setCancelable(false)
                    .setNegativeButton(getLocalizedString(context.getApplicationContext(), R.string.byted_voice_prompt_off), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick() {
                            CertLogger.debug(TAG, "startBytedFaceLive turn off voice");
                            // 用户关闭语音提示
                            FaceDetectFlow.this.liveInfo.hasPendingResult = false;
                            launchFaceActivity(mainContext, finalDialog);
                        }
                    })
                    .setPositiveButton(getLocalizedString(context.getApplicationContext(), R.string.byted_voice_prompt_on), new MessageDialog.ClickListener() {
                        @Override
                        public void onClick() {
                            CertLogger.debug(TAG, "startBytedFaceLive turn on voice");
                            // 用户开启语音提示
                            FaceDetectFlow.this.liveInfo.hasPendingResult = true;
                            launchFaceActivity(mainContext, finalDialog);
                        }
                    }).show();
        } else {
            CertLogger.debug(TAG, "startBytedFaceLive without voice");
            // Without the server prompt, defaultVoiceOn can turn voice on; otherwise
            // hasPendingResult keeps its current value.
            if (flowModel.defaultVoiceOn) {
                // 默认开启语音提示
                this.liveInfo.hasPendingResult = true;
            }
            launchFaceActivity(context, dialog);
        }
    }


    final void launchFaceActivity(Context context, DialogView dialog) {
        // 启动人脸检测顶层界面
        liveFinished = false;
        liveActive = true;
        boolean isVideo = TextUtils.equals("video", flowModel.livenessType);
        // A fresh tracker per launch; its check_permission step is closed in the permission
        // callback with the grant outcome.
        permissionTask = new ModuleLoadTracker(this);
        permissionTask.markStart("check_permission");
        final DialogView dialogView2 = dialog;
        PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean useRule, boolean allGranted, HashMap<String, PermissionInfo2> granted, String type) {
                finishStep("check_permission", allGranted);
                reportCameraPermission(granted, type);
                NameUtils.dismissDialog(dialogView2);
                // Only the denied case is handled in this callback: it reports the start event and
                // ends the session with CAMERA_PERMISSION_DENIED.
                if (!allGranted) {
                    BDResponse response = new BDResponse(AuthMessages.CAMERA_PERMISSION_DENIED);
                    reportStartEvent(response);
                    onFaceLiveFinish(response);
                }
            }
        };
        PermissionHelper.ResultJsonCallback jsonCallback = new PermissionHelper.ResultJsonCallback() {
            @Override
            public void onResultJson(String event, JSONObject data) {
                onEvent(event, data);
            }
        };
        CertLogger.debug(TAG, "check camera permission");
        // The dialog screen is used only in dialog_face mode with no real motion list: null,
        // empty, or exactly {0}. For example, {0} picks the dialog and {0, 1} falls through to the
        // full or percent screen.
        if (TextUtils.equals(flowModel.faceViewType, "dialog_face")
                && (liveInfo.motionTypes == null || liveInfo.motionTypes.length == 0 || (liveInfo.motionTypes.length == 1 && liveInfo.motionTypes[0] == 0))) {
            BaseCertActivity.PermissionProvider intent = FaceDetectDialogActivity.createPermissionIntentFactory(sessionId, flowModel.withoutAnimation, isVideo, getLanguage());
            BaseCertActivity.checkPermissionAndStart(context, -1, getLanguage(), intent, jsonCallback, callback);
        } else {
            // Forced to full_face here and possibly changed to percent_face below;
            // buildEventParams reports the final value.
            flowModel.faceViewType = "full_face";

            float faceWidth = 0;
            float faceHeight = 0;
            // An explicit size needs a non-zero width and a positive height; otherwise both come
            // from the configured regions, with the Pair read as (height, width), or stay 0 when
            // there are no regions.
            if (flowModel.faceWidth != 0 && flowModel.faceHeight > 0) {
                faceWidth = (float) flowModel.faceWidth;
                faceHeight = (float) flowModel.faceHeight;
            } else {
                List<FaceAnchor> regions = CertManager.getInstance().getRegions();
                if (regions != null && regions.size() > 0) {
                    Pair<Float, Float> heightAndWidth = UiUtils.computeFrameMetrics(context, regions);
                    faceWidth = heightAndWidth.second;
                    faceHeight = heightAndWidth.first;
                }
            }
            if (flowModel.facePageViewHeight > 0) {
                int screenHeight = UiUtils.getRealScreenHeight(context);
                // Integer percentage of the real screen height. For example, 1500 on a 2000-pixel
                // screen gives 75 and selects the percent screen, while 2000 gives 100 and
                // anything under 60 keeps the full screen.
                int heightPercent = flowModel.facePageViewHeight * 100 / screenHeight;
                if (heightPercent >= 60 && heightPercent < 100) {
                    //60-100
                    flowModel.faceViewType = "percent_face";
                    BaseCertActivity.PermissionProvider intent = FaceDetectPercentActivity.createFlow(
                            sessionId,
                            flowModel.withoutAnimation,
                            isVideo,
                            faceWidth,
                            faceHeight,
                            flowModel.facePageViewHeight,
                            getLanguage()
                    );
                    BaseCertActivity.checkPermissionAndStart(context, -1, getLanguage(), intent, jsonCallback, callback);
                } else {
                    BaseCertActivity.PermissionProvider intent = FaceDetectFullActivity.createPermissionIntentFactory(sessionId, flowModel.withoutAnimation, isVideo,
                            faceWidth, faceHeight, this.language);
                    BaseCertActivity.checkPermissionAndStart(context, -1, getLanguage(), intent, jsonCallback, callback);
                }
            } else { //没有下发 按默认
                BaseCertActivity.PermissionProvider intent = FaceDetectFullActivity.createPermissionIntentFactory(sessionId, flowModel.withoutAnimation, isVideo,
                        faceWidth, faceHeight, this.language);
                BaseCertActivity.checkPermissionAndStart(context, -1, getLanguage(), intent, jsonCallback, callback);
            }
        }
    }

    /**
     * 调用端外置SDK, 相机采集模块
     */
    private void startCameraDetection(Context context, DialogView dialog, BDResponse response) {
        // Only reached from the merged init response with the aliCloud channel, so liveDuration
        // here covers the init request only.
        liveDuration = System.currentTimeMillis() - startTime;
        NameUtils.dismissDialog(dialog);
        reportWebRequest(true);
        // 视频上传类型，0--不上传视频，1--用户上传，2--sdk上传，3--用户和sdk上传
        // 当mode == 1 的时候从activity result取video地址
        final int mode = flowModel.videoUploadMode;

        // Receives either the external SDK's result or a synthetic permission-denied response, so
        // both outcomes go through the same verify-result query.
        final StepCallback completeCallback = new StepCallback() {
            @Override
            public void onCertStep(CertResponse certResponse) {
                JSONObject options = new JSONObject();
                try {
                    options.put("sdk_result", certResponse.success ? "success" : "fail");
                    options.put("cert_code", String.valueOf(certResponse.errorCode));
                    options.put("cert_sub_code", String.valueOf(certResponse.detailErrorCode));
                } catch (Exception e) {
                    // do nothing
                }
                onEvent("face_detection_sdk_return", options);
                // data is never null, so handleSdkResult always gets an object. videoFilePath is
                // null without jsonData and empty when the key is missing, and uploadVideo turns
                // both into VIDEO_NOT_FOUND.
                JSONObject data = certResponse.jsonData == null
                        ? new JSONObject() : certResponse.jsonData;
                final JSONObject dataReason = data;
                String videoFilePath = certResponse.jsonData == null
                        ? null : certResponse.jsonData.optString("videoFilePath");
                // In mode 2, verification waits for the upload callback and ignores the upload's
                // own outcome; in mode 3 the upload is fired and verification goes ahead
                // immediately.
                if (mode == 2) {
                    // sdk上传
                    uploadVideo(videoFilePath, new FaceLiveCallbacks.FaceLiveStartCallback() {
                        @Override
                        public void onFaceLiveStart(BDResponse response) {
                            handleSdkResult(certResponse.success, dataReason);
                        }
                    });
                    return;
                }
                if (mode == 3) {
                    // 用户和sdk上传
                    uploadVideo(videoFilePath, new FaceLiveCallbacks.FaceLiveStartCallback() {
                        @Override
                        public void onFaceLiveStart(BDResponse response) {

                        }
                    });
                }
                handleSdkResult(certResponse.success, dataReason);
            }

            // Sends the SDK code and reason (optInt gives 0 for a missing code) to the
            // verify-result query; the server's answer, not the SDK's, becomes the final response.
            private void handleSdkResult(boolean success, JSONObject data) {
                Map<String, String> params = new HashMap<>();
                params.put("verify_channel", "aliCloud");
                if (data != null) {
                    params.put("sdk_code", String.valueOf(data.optInt("code")));
                    params.put("sdk_sub_code", data.optString("reason"));
                }
                final JSONObject finalData = data;
                final boolean finalSuccess = success;
                getFlowHelper().queryVerifyResult(new FaceLiveCallbacks.FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        // 最终的事件的埋点
                        if (!isJsbMode()) {
                            // reportFlowEnd is told the SDK processed the check unless the SDK
                            // code equals 1003.
                            boolean isProcessed = finalData != null && finalData.optInt("code") != 1003;
                            reportFlowEnd(response, isProcessed, null);
                        }
                        HashMap<String, String> addons = new HashMap<>();
                        if (response.jsonData != null) {
                            if (response.jsonData.has("cert_code")) {
                                addons.put("cert_code", response.jsonData.optString("cert_code"));
                            }
                            if (response.jsonData.has("cert_sub_code")) {
                                addons.put("cert_sub_code", response.jsonData.optString("cert_sub_code"));
                            }
                        }
                        reportFinalResult(response, finalSuccess, addons);
                        // In mode 1 the video path comes from the SDK data, and finishLive then
                        // attaches it to the caller's result.
                        if (mode == 1 && finalData != null) {
                            // 取activity result中的video path
                            videoRecord.videoPath = finalData.optString("videoFilePath");
                        }
                        // 合并所有来自sdk的返回值
                        if (response.jsonData == null) {
                            // Made non-null so the full SDK payload can be attached under
                            // raw_data; a JSONException there is ignored.
                            response.jsonData = new JSONObject();
                        }
                        try {
                            response.jsonData.put("raw_data", finalData);
                        } catch (JSONException e) {
                        }
                        // finishLive emits face_detection_final_result again, this time without
                        // the addons passed above.
                        onFaceLiveFinish(response);
                    }
                }, sessionId, addCommonParams(params));
            }
        };
        Context finalContext = context;
        // Only the camera permission is requested. On grant, the init response's cert_token
        // becomes certifyId, and any mode above 0 asks the SDK to capture video.
        PermissionHelper.checkAndRequest(context, buildPermissionTexts(context, getLanguage()), new PermissionHelper.ResultJsonCallback() {
            @Override
            public void onResultJson(String event, JSONObject params) {
                onEvent(event, params);
            }
        }, new PermissionRequest()
                .addEntity(
                        PermissionInfo2.createCameraPermission(
                                context,
                                LocaleUtils.getLocalizedString(context, getLanguage(), R.string.byted_permission_camera)
                        )
                )
                .setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onResult(boolean useRule, boolean allGranted, HashMap<String, PermissionInfo2> granted, String type) {
                        if (allGranted) {
                            Map<String, String> params = new HashMap<>();
                            params.put("certifyId", response.jsonData.optString("cert_token"));
                            if (mode > 0) {
                                params.put("ext_params_key_use_video", "true");
                            }
                            CertAdapterManager.getInstance().startMetaInfoCollection(finalContext, params, completeCallback);
                        } else {
                            CertResponse certResponse = new CertResponse(AuthMessages.CAMERA_PERMISSION_DENIED);
                            certResponse.jsonData = new JSONObject();
                            completeCallback.onCertStep(certResponse);
                        }
                    }
                })
        );
    }

    final void reportCameraPermission(Map<String, PermissionInfo2> map, String str) {
        // A null map counts as no_permission; otherwise the result depends only on whether the
        // granted map contains the CAMERA key.
        boolean hasPermission = map != null ? map.containsKey("android.permission.CAMERA") : false;
        try {
            JSONObject params = new JSONObject();
            params.put("camera_permit", hasPermission ? "has_permission" : "no_permission");
            params.put("grant_type", str);
            onEvent("face_detection_camera_permit", params);
        } catch (Exception e) {
        }
    }

    /**
     * 更新后端控制的配置
     */
    final void parseBackendDecision(BDResponse response) {
        // liveDetectOptimized changes only when a backend_decision object is present; otherwise
        // the previous value is kept.
        if (response == null) {
            return;
        }
        JSONObject data = response.jsonData != null
                ? response.jsonData : new JSONObject();
        JSONObject config = data.optJSONObject("backend_decision");
        if (config != null) {
            // Case-insensitive: "ALL" or "only_client" give true, and any other value, including a
            // missing one, gives false.
            liveDetectOptimized = config.optString("live_detect_optimize").equalsIgnoreCase("all")
                    || config.optString("live_detect_optimize").equalsIgnoreCase("only_client");
        }
    }

    final void reportStartEvent(BDResponse response) {
        JSONObject params = new JSONObject();
        // The event name and whether during_query_init is included both depend on jsb mode; a null
        // response sends only the durations.
        String event = isJsbMode() ? "cert_start_face_live_internal" : "cert_start_face_live";
        try {
            if (!isJsbMode()) {
                params.put("during_query_init", initDuration);
            }
            params.put("during_query_live", liveDuration);
            if (response != null) {
                params.put("result", response.success ? "1" : "0");
                params.put("error_code", String.valueOf(response.errorCode));
                params.put("fail_reason", TextUtils.isEmpty(response.errorMsg) ? "" : response.errorMsg);
                params.put("error_stack", !TextUtils.isEmpty(response.detailErrorMsg) ? response.detailErrorMsg : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.onEvent(event, params);
    }

    public void onFaceLiveFinish(BDResponse response) {
        // 最终的回调活体检测结果
        boolean success = response.success;
        finishLive(response, success, success, null);
    }

    public void finishLive(BDResponse response, boolean processResult, boolean reportSdk, String failReason) {
        // Flags are updated before the callback, so a caller checking isVideoReady from the
        // callback sees true.
        liveActive = false;
        liveFinished = true;
        response.ticket = flowModel.ticket;
        response.sdkData = videoRecord.sdkData;
        response.videoPath = videoRecord.videoPath;
        // Later calls still update flags and emit events, but the caller is not called again
        // because the callback was cleared.
        if (resultCallback != null) {
            resultCallback.onFaceLiveFinish(response);
            resultCallback = null;
        }
        // 最终活体结果
        resultRecord.setResult(response.success);
        resultRecord.setErrorCode(response.errorCode);
        resultRecord.setFailReason(response.errorMsg);
        onEvent("sdk_final_result", resultRecord.toJson());
        reportFinalResult(response, processResult, null);

        // Outside jsb mode, the flow-end report is sent and this session's preload model is
        // removed.
        if (!isJsbMode()) {
            reportFlowEnd(response, reportSdk, failReason);
            ByteCertManager.getInstance().removePreloadModel(sessionId);
        }
    }

    /**
     * 最终结果埋点
     */
    private void reportFinalResult(BDResponse response, boolean processResult, HashMap<String, String> addons) {
        JSONObject params = new JSONObject();
        try {
            String result = response.success ? "success" : "fail";
            params.put("result", result);
            // raw_data, the response's string form, is added only for failures that have no detail
            // message.
            if (!response.success) {
                if (TextUtils.isEmpty(response.detailErrorMsg)) {
                    params.put("fail_reason", "");
                    params.put("raw_data", response.toString());
                } else {
                    params.put("fail_reason", response.detailErrorMsg);
                }

                params.put("error_code", String.valueOf(response.detailErrorCode));
            }

            // Written for every response, so success events carry error_code too; for failures it
            // rewrites the same value.
            params.put("error_code", String.valueOf(response.detailErrorCode));
            params.put("sdk_result", processResult ? "success" : "fail");
            if (response.jsonData != null) {
                if (response.jsonData.has("cert_code")) {
                    params.put("cert_code", response.jsonData.optString("cert_code"));
                }
                if (response.jsonData.has("cert_sub_code")) {
                    params.put("cert_sub_code", response.jsonData.optString("cert_sub_code"));
                }
            }
            // Addons with empty values are skipped; non-empty ones can overwrite keys set above,
            // such as cert_code.
            if (addons != null) {
                for (Map.Entry<String, String> entry : addons.entrySet()) {
                    if (TextUtils.isEmpty(entry.getValue())) {
                        continue;
                    }
                    params.put(entry.getKey(), entry.getValue());
                }
            }
            // If anything throws while filling the params, the exception is swallowed and the
            // event is still sent with what was filled.
            params.put("full_flow_timestamp", getStepTimestamp("face_detect_timestamp").toString());
        } catch (Exception e) {
        }
        onEvent("face_detection_final_result", params);
    }

    /**
     * 上传视频
     */
    public void uploadVideo(String path, FaceLiveCallbacks.FaceLiveStartCallback callback) {
        FaceLiveCallbacks.FaceLiveStartCallback callback2 = callback;
        // A missing path or file is answered synchronously with VIDEO_NOT_FOUND, so the callback
        // always runs.
        if (TextUtils.isEmpty(path)) {
            callback2.onFaceLiveStart(new BDResponse(AuthMessages.VIDEO_NOT_FOUND));
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            callback2.onFaceLiveStart(new BDResponse(AuthMessages.VIDEO_NOT_FOUND));
            return;
        }
        Map<String, Object> uploadFiles = new HashMap<>();
        // The whole file is read into memory and sent under video_data, together with its file
        // name.
        uploadFiles.put("video_data", new Pair<>(file.getName(), FileUtils.readFileBytes(file)));

        getFlowHelper().uploadFiles(callback2, addCommonParams(null), uploadFiles);
    }

    @Override
    public JSONObject buildEventParams(JSONObject params) {
        // liveInfo fields are added only once liveInfo exists; faceViewType reflects the screen
        // launchFaceActivity chose.
        JSONObject addParams = super.buildEventParams(params);
        try {
            if (liveInfo != null) {
                addParams.put("voice_guide_server", liveInfo.enableVoice ? 1 : 0);
                addParams.put("voice_guide_user", liveInfo.hasPendingResult ? 1 : 0);
                if (!TextUtils.isEmpty(liveInfo.livenessType)) {
                    addParams.put("verify_detection_type", liveInfo.livenessType);
                }
                addParams.put("require_list", liveInfo.getMotionTypesString());
                addParams.put("fallback_motion_types", liveInfo.getFallbackMotionTypesString());
            }
            if (!TextUtils.isEmpty(flowModel.faceViewType)) {
                addParams.put("face_detection_view_type", flowModel.faceViewType);
            }
        } catch (Exception e) {
        }
        return addParams;
    }

    private void handleFailure(Context context, BDResponse response) {
        final Context context2 = context;
        // A null response is replaced with INVALID_PARAMS so that the message and error code can
        // be read safely below.
        if (response == null) {
            response = new BDResponse(AuthMessages.INVALID_PARAMS);
        }
        final BDResponse finalResponse = response;
        String errorMsg = TextUtils.isEmpty(response.detailErrorMsg)
                ? getLocalizedString(context2.getApplicationContext(), R.string.byted_check_network)
                : response.detailErrorMsg;
        // 是否拦截了该错误码
        if (flowModel.interceptErrorCodes != null && flowModel.interceptErrorCodes.contains(response.errorCode)) {
            onFaceLiveFinish(finalResponse);
        } else {
            showDialogThen(context2, errorMsg, new Runnable() {
                @Override
                public void run() {
                    onFaceLiveFinish(finalResponse);
                }
            });
        }
    }

    final void reportInitRequest(boolean included, boolean success) {
        try {
            JSONObject params = new JSONObject();
            // Measured from startTime, so in the split case it also includes the second
            // live-parameter query.
            params.put("duration", System.currentTimeMillis() - startTime);
            params.put("is_merge", included ? 1 : 0);
            params.put("result", success ? "success" : "fail");
            onEvent("face_detection_init_request", params);
        } catch (Exception e) {
        }
    }

    private void reportLiveStartEvent(BDResponse response) {
        JSONObject params = new JSONObject();
        try {
            params.put("during_query_init", initDuration);
            if (response != null) {
                params.put("result", response.success ? "1" : "0");
                params.put("error_code", String.valueOf(response.errorCode));
                params.put("fail_reason", TextUtils.isEmpty(response.errorMsg) ? "" : response.errorMsg);
                params.put("error_stack", !TextUtils.isEmpty(response.detailErrorMsg) ? response.detailErrorMsg : "");
            }
        } catch (Exception e) {
        }
        this.onEvent("cert_start_face_live", params);
    }

    final void reportWebRequest(boolean success) {
        JSONObject params = new JSONObject();
        try {
            // Records whether the web request that fetched live parameters succeeded.
            params.put("web_req_result", success ? "web_req_success" : "web_req_fail");
        } catch (Exception e) {
        }
        onEvent("face_detection_start_web_req", params);
    }

    public void startStep(String str) {
        if (permissionTask != null) {
            permissionTask.markStart(str);
        }
    }

    public void finishStep(String str, boolean success) {
        if (permissionTask != null) {
            permissionTask.finish(str, success);
        }
    }

    /**
     * Records the step duration with the min30 flag, then drops the tracker so that later step
     * calls are ignored.
     */
    public void endStep(String str, boolean success, boolean min30) {
        if (permissionTask != null) {
            permissionTask.recordDuration(str, success, min30);
            permissionTask = null;
        }
    }

    private void startOfflineLive(Context context, Bitmap previewBitmap) {
        // Both a context and a bitmap are required; without either, the session ends with
        // INVALID_PARAMS.
        if (context == null || previewBitmap == null) {
            onFaceLiveFinish(new BDResponse(AuthMessages.INVALID_PARAMS));
            return;
        }
        // The offline model files must be present before anything launches; otherwise their error
        // becomes the final result.
        BDResponse error = ByteCertManager.getInstance().checkModelFiles(
                ByteCertManager.MODEL_FILE_PREFIXES,
                "offline");
        if (error != null) {
            onFaceLiveFinish(error);
            return;
        }
        // launchFaceActivity sets liveActive back to true, so this false only holds until the
        // launch.
        liveFinished = false;
        liveActive = false;
        LiveInfo info = new LiveInfo(sessionId);
        info.offlineMode = true;
        // The offline check asks for five motions, drawn at random from the configured motion type
        // list.
        info.motionCount = 5;
        info.previewBitmap = previewBitmap;
        info.randomizeMotionTypes(flowModel.motionTypeList);
        // 更新liveinfo对象
        this.liveInfo = info;
        // A null dialog is passed because no loading dialog is created on the offline path.
        launchFaceActivity(context, null);
    }

    private void prepareParams(Context context, DialogView dialog, Map<String, String> map) {
    }
}
