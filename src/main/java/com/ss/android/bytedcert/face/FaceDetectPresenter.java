/*
 * Drives a face-liveness session between a view and a FaceDetectFlow. It checks the device,
 * creates the camera and its frame processor, and loads and configures the detection engine. When
 * liveness ends it either runs on-device still liveness plus face verification (offline mode) or
 * asks the server for a face comparison. Each final outcome goes through reportResult, which shows
 * it on the view and ends the flow. The expected call order is checkCameraPermission and
 * checkAudioPermission, init, bindPreview, restoreState, then setDisplayRotation once detection
 * ends, with releaseCamera or onDestroy undoing the setup. While the retain dialog is open, pool
 * threads wait on stateLock until the user chooses, then post their result handling to the
 * main-thread handler.
 */
package com.ss.android.bytedcert.face;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.FaceLiveCallbacks.FaceLiveStartCallback;
import com.ss.android.bytedcert.camera.common.CameraCallbacks.FrameListener;
import com.ss.android.bytedcert.camera.common.CameraCallbacks.SizeListener;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.camera.common.CameraFactory;
import com.ss.android.bytedcert.camera.common.CameraFactory.WhiteBalanceType;
import com.ss.android.bytedcert.cvlibrary.FaceVerify;
import com.ss.android.bytedcert.cvlibrary.StillLiveness;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.face.flow.FaceDetectContract;
import com.ss.android.bytedcert.face.flow.FaceDetectContract.DetectBaseView;
import com.ss.android.bytedcert.face.flow.FaceDetectContract.FaceDetectView;
import com.ss.android.bytedcert.face.ui.FaceDetectDialogActivity;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.model.LiveInfo.LivenessInfoConfig;
import com.ss.android.bytedcert.model.LivenessEnum;
import com.ss.android.bytedcert.model.VerifyPlan;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.Accelerometer;
import com.ss.android.bytedcert.utils.CertEventCenter;
import com.ss.android.bytedcert.utils.DisplayHelper;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.api.DialogFactory.DialogParams;
import com.ss.android.cert.manager.constants.CertConstants2.AuthMessages;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceDetectPresenter implements FaceDetectContract.FaceDetectPresenter {
    // 活体模型
    public static final String[] MODEL_NAMES = new String[]{"tt_face_v", "tt_faceverify_v", "tt_stillliveness_v"};
    /**
     * Every dialog, toast and finish goes through this view; wherever a Context is needed, its
     * getActivity result is wrapped and cast to Activity.
     */
    final DetectBaseView view;
    /**
     * Owns the step log, event reporting, cert model, video record and network helpers; this
     * presenter calls into it at every stage and ends the session through finishLive or
     * onFaceLiveFinish.
     */
    final FaceDetectFlow flowController;
    /**
     * Bound to the main looper. Result handling that starts on a pool thread is posted here, the
     * screen-record check repeats through it, and offline verification runs on it; onDestroy
     * removes all of its pending posts.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Taken from the flow in the constructor and replaced in reportError when a new live-detection
     * request succeeds, so later reads see the newest session config.
     */
    LiveInfo liveInfo;
    // 是否显示过挽留弹窗
    private boolean retainDialogShowing; // 保留对话框的标志
    /**
     * Set only at the end of a fully successful restoreState and cleared by releaseCamera; while
     * it is true, restoreState returns at once and bindPreview does nothing.
     */
    private boolean engineReady; // 算法引擎初始化完成的标志
    // 检测状态
    private volatile LivenessEnum livenessState = LivenessEnum.NONE; // 当前状态
    /**
     * Monitor for the livenessState hand-off: waitAndSetState waits on it while the retain dialog
     * is up, and handleRetainChoice notifies all waiters once the user picks a button.
     */
    private final Object stateLock = new Object(); // 状态锁
    /**
     * True from the start of verification in setDisplayRotation until a face-compare response has
     * been handled or scheduled; while it is true, a back press does not open the retain dialog.
     */
    private final AtomicBoolean detecting = new AtomicBoolean(false);
    /**
     * Collects stage names, each followed by a comma, for example "live_detection,face_identify,",
     * and is passed whole to finishLive.
     */
    private final StringBuilder actionLog = new StringBuilder();
    /**
     * Set after bindPreview has started the preview and cleared by releaseCamera; together with
     * engineReady it keeps bindPreview from starting the camera twice.
     */
    private boolean cameraStarted; // 摄像头启动的标志
    /**
     * Guards uploadVideo so only one upload is in flight; the upload callback clears it after
     * handling the response.
     */
    private boolean uploading; // 视频上传中的标识
    /**
     * Created once in bindPreview and kept after releaseCamera, which only pauses it and releases
     * its processor; most methods return early or skip work while it is null.
     */
    private CameraDisplay cameraController; // 负责相机逻辑
    /**
     * Created lazily from the application context in bindPreview, started there and stopped in
     * releaseCamera.
     */
    private Accelerometer accelerometer;
    // 离线人脸比对与静默活体
    private FaceVerify faceVerify = null;
    /**
     * Both native handles are created on first offline use and released, then nulled, in
     * releaseCamera, so the next session builds new ones.
     */
    private StillLiveness stillLiveness = null;
    /**
     * Filled by initOfflineModels only in offline mode. This base model path is the first argument
     * to both native handle constructors, with verifyModelPath or liveModelPath as the second.
     */
    private String modelPath;
    private String verifyModelPath;
    private String liveModelPath;

    /**
     * Stores the flow and takes its current LiveInfo; the view is passed through the same wrapping
     * helper that the rest of the class applies to views, listeners and dialogs.
     */
    public FaceDetectPresenter(DetectBaseView view, FaceDetectFlow faceLiveFlow) {
        this.view = (DetectBaseView) ZeusTransformUtils.wrapperContextForParams((DetectBaseView) view,
                DetectBaseView.class, "com.bytedance.minigame.transfer.plugin");
        this.flowController = faceLiveFlow;
        this.liveInfo = faceLiveFlow.getLiveInfo();
    }

    // 检查是否处于多窗口模式
    @Override
    public boolean checkCameraPermission(Activity activity) {
        // 包装context
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams((Activity) activity,
                Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Only the motion_with_reflection liveness type is checked, and only on API 24 and later,
        // where isInMultiWindowMode exists. A true return tells the caller to stop, because the
        // result has already been reported.
        if (liveInfo != null && TextUtils.equals("motion_with_reflection", liveInfo.livenessType)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                flowController.startStep("check_multi_window");
                // In multi-window mode MULTI_WINDOW_MODE is reported and the check step is closed
                // as failed; otherwise the step is closed as passed.
                if (activity.isInMultiWindowMode()) {
                    CertLogger.e("FaceDetectFlow", "onCreate: is in multi window mode");
                    reportResult(new BDResponse(AuthMessages.MULTI_WINDOW_MODE), false);
                    flowController.finishStep("check_multi_window", false);
                    return true; // 在多窗口模式开启应用，则退出
                }
                flowController.finishStep("check_multi_window", true);
            }
        }
        return false;
    }

    // 检查设备是否支持摄像头
    @Override
    public boolean checkAudioPermission(Activity activity) {
        // 包装context
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams((Activity) activity,
                Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Wraps a PackageManager camera-feature query in the check_camera_feature step. Without a
        // camera it reports CAMERA_NOT_SUPPORT and returns true so the caller exits; otherwise it
        // returns false.
        flowController.startStep("check_camera_feature");
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            reportResult(new BDResponse(AuthMessages.CAMERA_NOT_SUPPORT), false);
            flowController.finishStep("check_camera_feature", false);
            CertLogger.e("FaceDetectFlow", "onCreate: camera not support");
            return true; // 不支持摄像头，则退出
        }
        flowController.finishStep("check_camera_feature", true);
        return false;
    }

    // 获取帧处理器，相机未创建时返回 null
    @Override
    public FaceDetector getDetectionParams() {
        // Returns null until bindPreview has created the camera controller; callers such as
        // onVerifyResult check for null before sending events.
        if (cameraController == null) {
            return null;
        }
        return cameraController.getFrameProcessor();
    }

    // 设置帧状态监听
    @Override
    public void setCameraListener(FrameListener frameListener) {
        frameListener = (FrameListener) ZeusTransformUtils.wrapperContextForParams((FrameListener) frameListener,
                FrameListener.class, "com.bytedance.minigame.transfer.plugin");
        // Before bindPreview creates the controller this call does nothing, so the listener has to
        // be set after the camera exists.
        if (cameraController != null) {
            cameraController.setFrameListener(frameListener);
        }
    }

    // 获取处理器
    @Override
    public Handler getHandler() {
        return mHandler;
    }

    // 启动预览，根据白平衡的配置决定将哪些颜色显示在白平衡上
    @Override
    public void startPreview() {
        // White balance is applied only when the live config is enabled and its detect type is
        // WHITE_BALANCE; in that case the config is cast to WhiteBalanceConfig.
        if (cameraController != null && liveInfo.livenessInfoConfig != null &&
                liveInfo.livenessInfoConfig.enable &&
                LivenessInfoConfig.DetectType.WHITE_BALANCE == liveInfo.livenessInfoConfig.detectType) {
            LivenessInfoConfig.WhiteBalanceConfig whiteBalanceConfig = (LivenessInfoConfig.WhiteBalanceConfig)
                    ZeusTransformUtils.preCheckCast(liveInfo.livenessInfoConfig, LivenessInfoConfig.WhiteBalanceConfig.class,
                            "com.bytedance.minigame.transfer.plugin");
            WhiteBalanceType whiteBalanceType;
            // Color code to white balance: 1 gives GREEN, 2 gives BLUE, and any other value, for
            // example 0 or 3, falls to RED.
            switch (whiteBalanceConfig.color) {
                case 1:
                    whiteBalanceType = WhiteBalanceType.GREEN;
                    break;
                case 2:
                    whiteBalanceType = WhiteBalanceType.BLUE;
                    break;
                default:
                    whiteBalanceType = WhiteBalanceType.RED;
                    break;
            }
            cameraController.setWhiteBalance(whiteBalanceType);// 设置预览白平衡
        }
    }

    // 停止预览
    @Override
    public void stopPreview() {
        if (cameraController != null) {
            // Resets the preview to NONE; reportError applies the same reset before it shows a
            // failure.
            cameraController.setWhiteBalance(WhiteBalanceType.NONE);
        }
    }

    // 初始化
    @Override
    public void init() {
        // Only resolves offline model paths. In offline mode this has to run before
        // setDisplayRotation, because the native handles are built from those paths.
        initOfflineModels();
    }

    @Override
    // 绑定预览，用于管理OpenGL的预览视图和相机的设置
    public void bindPreview(GLSurfaceView glSurfaceView, SizeListener sizeListener) {
        sizeListener = (SizeListener) ZeusTransformUtils.wrapperContextForParams((SizeListener) sizeListener,
                SizeListener.class, "com.bytedance.minigame.transfer.plugin");
        // Runs only when neither the camera nor the engine is active. releaseCamera clears both
        // flags, so a call after release starts the camera again.
        if (!cameraStarted && !engineReady) {
            if (accelerometer == null) {
                accelerometer = new Accelerometer((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Activity)
                        ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(), "com.bytedance.minigame.transfer.plugin"),
                                Activity.class, "com.bytedance.minigame.transfer.plugin")).getApplicationContext(), "com.bytedance.minigame.transfer.plugin"),
                        Context.class, "com.bytedance.minigame.transfer.plugin"));
            }
            // The accelerometer is started and camera_create is reported before the surface is
            // checked, so both happen even when a null surface then ends the session.
            accelerometer.start();
            ByteCertManager.getInstance().reportEventWithParams(flowController.getCertModel().appId, "camera_create");
            // With no surface, the failure is recorded against the face_smash_load step and the
            // view is finished.
            if (glSurfaceView == null) {
                reportResult(new BDResponse(AuthMessages.ALGORITHM_INIT_FAILED), false);
                CertLogger.e("FaceDetectFlow", "init failed:surface view is null");
                flowController.finishStep("face_smash_load", false);
                this.view.finish();
                return;
            }

            // The controller is built once and reused across release and rebind. It receives the
            // flow as its session, the surface, the size listener, and full preview when the view
            // is a FaceDetectDialogActivity.
            if (cameraController == null) {
                this.cameraController = CameraFactory.create(
                        new CameraFactory.CameraConfig.CameraConfigBuilder()
                                .setContext((Activity) ZeusTransformUtils.
                                        preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                                                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                                .setSession(flowController)
                                .setGlView(glSurfaceView)
                                .setSizeListener(
                                        sizeListener
                                )
                                .setFullPreview(ZeusTransformUtils.instanceOf(this.view, FaceDetectDialogActivity.class))
                                .build()
                );
            }

            // Marks live detection as not finished. It is made active only when no retain dialog
            // is showing, so a rebind while the dialog is up keeps detection paused.
            flowController.setMode(1);
            flowController.setLiveFinished(false);
            if (!retainDialogShowing) {
                flowController.setLiveActive(true);
            }
            flowController.startStep("face_camera_setup");
            // resume is called before startPreview. The callback set afterwards stores depth
            // support into liveInfo extras as the strings true or false.
            cameraController.resume();
            cameraController.startPreview();
            cameraController.setCallback(new CameraDisplay.Callback() {
                @Override
                public void onStateChanged(boolean isSupportBokeh, boolean hasRgbDepth) {
                    if (liveInfo != null) {
                        liveInfo.putExtra("depth_support", String.valueOf(isSupportBokeh));
                        liveInfo.putExtra("has_depth_image", String.valueOf(hasRgbDepth));
                    }
                }
            });
            // cameraStarted is set only after the setup step has been closed.
            flowController.endStep("face_camera_setup", true, true);
            cameraStarted = true;
        }
    }
    // 通过恢复面部检测引擎的状态和设置，开始面部检测过程
    @Override
    public void restoreState(Bundle bundle) {
        // Skips when the engine is already set up, when there is no live config, or before
        // bindPreview has created the controller.
        if (engineReady) {
            return;
        }
        if (liveInfo == null) {
            return;
        }
        if (cameraController == null) {
            return;
        }
        flowController.logEvent("face_smash_pre_load", "face_detect_timestamp");
        flowController.startStep("face_smash_load");
        // Loads the processor for the view, then reads its result code. A non-zero code from this
        // or any later stage reports the matching AuthMessages error with detailErrorCode set,
        // closes the current step as failed and finishes the view.
        cameraController.initProcessor((FaceDetectView)ZeusTransformUtils.preCheckCast(this.view, FaceDetectView.class,
                "com.bytedance.minigame.transfer.plugin"), flowController, bundle);
        flowController.logEvent("face_smash_loaded", "face_detect_timestamp");
        int errorCode = cameraController.getResultCode();
        if (errorCode != 0) {
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_INIT_FAILED);
            errorResponse.detailErrorCode = errorCode;
            reportResult(errorResponse, false);// 报个错
            CertLogger.e("FaceDetectFlow", "init failed:" + errorCode + ";message:" + errorResponse.errorMsg);
            flowController.finishStep("face_smash_load", false);
            this.view.finish();
            return;
        } else {
            flowController.finishStep("face_smash_load", true);
        }

        // While the retain dialog is showing, loading is kept but parameter setup is skipped.
        // engineReady stays false, so a later call runs the whole sequence again.
        if (retainDialogShowing) return;

        flowController.startStep("face_smash_setup");
        CertLogger.d("FaceDetectFlow", "SetParam");
        // Setup order is liveInfo, then the config enum and float lists, then a processor state
        // check; each must return 0 before the next one runs.
        errorCode = cameraController.setLiveInfo(liveInfo);
        if (errorCode != 0) {
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_PARAM_FAILED);
            errorResponse.detailErrorCode = errorCode;
            reportResult(errorResponse, false);
            CertLogger.e("FaceDetectFlow", "init params failed:" + errorCode + ";message:" + errorResponse.errorMsg);
            flowController.finishStep("face_smash_setup", false);
            this.view.finish();
            return;
        }

        // 设置配置
        flowController.logEvent("face_smash_pre_setup", "face_detect_timestamp");
        CertLogger.d("FaceDetectFlow", "SetConfig");
        errorCode = cameraController.setConfig(liveInfo.livenessConfigList.getEnumValues(),
                liveInfo.livenessConfigList.getFloatValues());
        if (errorCode != 0) {
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_PARAM_FAILED);
            errorResponse.detailErrorCode = errorCode;
            reportResult(errorResponse, false);
            CertLogger.e("FaceDetectFlow", "init config failed:" + errorCode + ";message:" + errorResponse.errorMsg);
            flowController.finishStep("face_smash_setup", false);
            this.view.finish();
            return;
        }
        flowController.logEvent("face_smash_did_setup", "face_detect_timestamp");
        errorCode = cameraController.getProcessorState();
        if (errorCode != 0) {
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_RESET_FAILED);
            errorResponse.detailErrorCode = errorCode;
            reportResult(errorResponse, false);
            CertLogger.e("FaceDetectFlow", "reset failed:" + errorCode + ";message:" + errorResponse.errorMsg);
            flowController.finishStep("face_smash_setup", false);
            this.view.finish();
            return;
        } else {
            flowController.finishStep("face_smash_setup", true);
        }
        // 报告开始
        reportFaceLiveStart();
        flowController.logEvent("face_page_notify", "face_detect_timestamp");
        AnalyticsHub.currentStage = "live_detection"; // 记录阶段更新
        // engineReady is set only after every stage has succeeded and the start has been reported.
        engineReady = true;
        // 检查录屏
        if (CertManager.getInstance().isVideoRecording()) {
            final Runnable checkRunnable = new Runnable() {
                @Override
                public void run() {
                    // Keeps a reference to this runnable so the callback can re-post the same
                    // task.
                    final Runnable checkTask = this;
                    DisplayHelper.startCheckAsync((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(), "com.bytedance.minigame.transfer.plugin"),
                                    Activity.class, "com.bytedance.minigame.transfer.plugin"),
                            new DisplayHelper.DisplayCallback() {
                                @Override
                                public void onResult(boolean isRecording, String recordApp) { // 录屏检测结果回调
                                    if (isRecording) {
                                        if (liveInfo != null) {
                                            liveInfo.putExtra("is_screen_recording", "1");
                                            if (TextUtils.isEmpty(recordApp)) {
                                                liveInfo.putExtra("current_share_screen_app", "unknown");
                                            } else {
                                                liveInfo.putExtra("current_share_screen_app", recordApp);
                                            }
                                        }
                                    } else { // 未在录屏时，1 秒后再次检测
                                        if (liveInfo != null) {
                                            liveInfo.putExtra("is_screen_recording", "0");
                                        }
                                        mHandler.postDelayed(checkTask, 1000);
                                    }
                                }
                            });
                }
            };
            checkRunnable.run();
        }
    }

    // 释放相机
    @Override
    public void releaseCamera() {
        // Stops the sensor, pauses the camera and releases its processor, but keeps the controller
        // object. The native offline handles are released and nulled, and the analytics stage
        // moves to lastStage.
        if (accelerometer != null) {
            accelerometer.stop();
        }
        if (cameraController != null) {
            cameraController.onPause();
            cameraController.releaseProcessor();
        }
        flowController.setLiveActive(false);
        flowController.setLiveFinished(true);
        if (faceVerify != null) {
            faceVerify.native_FV_ReleaseHandle();
            faceVerify = null;
        }

        if (stillLiveness != null) {
            stillLiveness.native_SL_ReleaseHandle();
            stillLiveness = null;
        }
        AnalyticsHub.lastStage = AnalyticsHub.currentStage;
        AnalyticsHub.currentStage = "";
        // Clearing both flags lets bindPreview and restoreState run again on the next resume.
        engineReady = false;
        cameraStarted = false;
    }

    // 活体结束
    @Override
    public void onDestroy() {
        // State and detecting are reset first, then every pending post on mHandler is removed,
        // which also ends the screen-record polling and any queued result handling; only then is
        // the camera released.
        livenessState = LivenessEnum.NONE;
        detecting.set(false);
        mHandler.removeCallbacksAndMessages(null);
        releaseCamera();
    }

    // 重新设置检测参数并开始检测
    @Override
    public void startDetection() {
        // Reapplies the live config to an existing processor. Detection is marked finished while
        // this runs, and is set active and unfinished only after all three stages return 0.
        if (liveInfo == null) {
            return;
        }
        if (cameraController == null) {
            return;
        }
        flowController.setLiveFinished(true);
        int errorCode = cameraController.setLiveInfo(liveInfo);
        if (errorCode != 0) {
            CertLogger.e("FaceDetectFlow", "init params failed:" + errorCode);
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_PARAM_FAILED);
            errorResponse.detailErrorCode = errorCode;
            reportResult(errorResponse, false);
            this.view.finish();
            return;
        }

        errorCode = cameraController.setConfig(liveInfo.livenessConfigList.getEnumValues(),
                liveInfo.livenessConfigList.getFloatValues());
        if (errorCode != 0) {
            CertLogger.d("FaceDetectFlow", "init config failed:" + errorCode);
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_PARAM_FAILED);
            errorResponse.detailErrorCode = errorCode;
            reportResult(errorResponse, false);
            this.view.finish();
            return;
        }

        // On a reset failure, the response built here carries no detailErrorCode, unlike the two
        // stages above.
        errorCode = cameraController.getProcessorState();
        if (errorCode != 0) {
            CertLogger.d("FaceDetectFlow", "reset failed:" + errorCode);
            BDResponse errorResponse = new BDResponse(AuthMessages.ALGORITHM_RESET_FAILED);
            reportResult(errorResponse, false);
            this.view.finish();
            return;
        }

        flowController.setLiveActive(true);
        flowController.setLiveFinished(false);
    }

    // 返回键处理：需要挽留时弹出挽留弹窗，否则直接返回结果
    @Override
    public void onVerifyResult(boolean isSuccess, final Pair<Integer, String> result) {
        // Back-press handling. On success, or when no retain prompt applies, the page return is
        // reported, the result is returned (USER_CANCEL when none is given) and the frame
        // processor gets an on_back_press event.
        if (isSuccess || !shouldShowRetainDialog()) {
            reportReturnPage();
            CertLogger.d("FaceDetectFlow", "onBackPressed,finish and return");
            returnResult(result == null ? AuthMessages.USER_CANCEL : result);
            FaceDetector presenter = getDetectionParams();
            if (presenter != null) {
                presenter.sendEvent("on_back_press", null);
            }
        } else {
            CertLogger.d("FaceDetectFlow", "onBackPressed,show retain dialog");
            // While verification is in flight the press is ignored and the retain dialog is not
            // opened.
            if (!detecting.get()) {
                showRetainDialog();
            }
        }
    }

    // 活体检测结束后开始验证
    @Override
    public void setDisplayRotation(final int state) {
        // Called with a state code when liveness ends. It is ignored while the retain dialog is
        // open or when there is no live config. detecting is set before branching, so a back press
        // cannot open the retain dialog during verification.
        if (LivenessEnum.SHOW_RETAIN_DIALOG.equals(livenessState)) {
            return;
        }
        if (liveInfo == null) {
            return;
        }

        CertLogger.d("FaceDetectFlow", "start do verify");
        flowController.logEvent("face_liveness_end", "face_detect_timestamp");
        actionLog.append("live_detection,");
        detecting.set(true);
        // Offline mode: a non-zero state becomes a failure dialog built from the generic failure
        // text and the processor's attribute name for that state. Zero starts local verification,
        // which is posted to mHandler, and the view is finished right after the post.
        if (liveInfo.offlineMode) {
            if (state != 0) {
                String errorCode = cameraController.getFrameProcessor().getAttriName(state);
                String errorMessage =((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                        "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                        .getString(R.string.byted_detect_failure);
                reportError(errorMessage, errorCode, state);
            } else {
                runLocalVerification();
                this.view.finish();
            }
        } else {
            // Online verification needs the sdkData from the native side; an empty value ends the
            // session with SDK_DATA_EMPTY.
            if (TextUtils.isEmpty(flowController.getVideoRecord().sdkData)) {
                CertLogger.e("FaceDetectFlow", "sdkData from jni failed");
                reportResult(new BDResponse(AuthMessages.SDK_DATA_EMPTY), false);
                this.view.finish();
                return;
            }

            this.view.showToast(((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).
                    getString(R.string.byted_face_compare_recognized));

            // Shared result handler for all three request branches below.
            final VerifyPlan verifyPlan = flowController.getVerifyModel();
            final FaceLiveStartCallback callback = new FaceLiveStartCallback() {
                // Ignores results once the activity is finishing. The errorCode passed in is the
                // state this method was called with, so a non-zero state goes through reportError
                // instead of finishLive.
                private void handleResult(BDResponse response, int errorCode) {
                    if (((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing()) {
                        return;
                    }
                    if (errorCode != 0) { // 失败时先隐藏加载，再走错误处理
                        view.hideLoading();
                        String errorCode2 = cameraController.getFrameProcessor().getAttriName(errorCode);
                        String errorMessage2 = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(),
                                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                                .getString(R.string.byted_detect_failure);
                        reportError(errorMessage2, errorCode2, errorCode);
                        return;
                    }
                    AutoTestManager.outputLog("face compare result:" + (response.success ? "success" : "fail") + ";code: " + response.detailErrorCode);
                    reportImageResult(response.success);
                    boolean isSuccess;
                    // With a merged query, success comes only from cert_sub_code: "0" means
                    // success, and any other value or missing jsonData means failure, whatever
                    // response.success says. Without a merged query, response.success is used as
                    // it is.
                    if (flowController.getCertModel().mergeQuery) {
                        isSuccess = false; // 根据标志设置成功状态
                        if (response.jsonData != null) {
                            isSuccess = TextUtils.equals("0", response.jsonData.optString("cert_sub_code"));
                        }
                    } else {
                        isSuccess = response.success;
                    }

                    // After a successful response the host page is closed only when the cert model
                    // asks for it. If next_atomic_decision exists, its extra string is parsed as
                    // JSON, and close_h5 is posted only when finish_state equals success, for
                    // example extra {"finish_state":"success"}. An extra that cannot be parsed
                    // leaves finishState null and suppresses the post. A missing decision object
                    // keeps the default of closing.
                    if (response.success && flowController.getCertModel().shouldCloseAfterSuccess) { // 成功后按需关闭 H5 页面
                        boolean homeSuccess = true;
                        if (response.jsonData != null) { // 读取 next_atomic_decision 中的 finish_state
                            JSONObject decisionJsonObject = response.jsonData.optJSONObject("next_atomic_decision");
                            if (decisionJsonObject != null) {
                                String extra = decisionJsonObject.optString("extra");
                                String finishState = null;
                                try {
                                     finishState = new JSONObject(extra).optString("finish_state");
                                } catch (Exception e) {

                                }
                                homeSuccess = TextUtils.equals("success", finishState);
                            }
                        }
                        if (homeSuccess) {
                            CertEventCenter.post(new CertEventCenter.CertEvent("close_h5", flowController.getCertModel().ticket));
                        }
                    }
                    // The session is ended here and the view finished, so nothing after
                    // handleResult may touch the view.
                    flowController.finishLive(response, isSuccess, true, actionLog.toString());
                    view.finish();
                }

                @Override
                public void onFaceLiveStart(final BDResponse response) {
                    CertLogger.d("FaceDetectFlow", "face_compare or query result:" + response);
                    // If the retain dialog is open, a pool thread blocks in waitAndSetState until
                    // the user chooses, marks the state FACE_COMPARE, then posts the handling to
                    // the main thread. Otherwise the result is handled on the calling thread.
                    if (LivenessEnum.SHOW_RETAIN_DIALOG.equals(livenessState)) {
                        com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                waitAndSetState(LivenessEnum.FACE_COMPARE);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleResult(response, state);
                                    }
                                });
                            }
                        });
                    } else {
                        handleResult(response, state);
                    }
                    // detecting is cleared right after the result is handled or scheduled, so with
                    // the dialog open it is already false before the deferred handler runs.
                    detecting.set(false);
                }
            };

            // The compare step is recorded before any branch, including the branches that skip the
            // request.
            flowController.getResultRecord().addStep("人脸比对");
            // There are three request branches: merged query, cert mode 1, and the default. Each
            // one reports success with sdk_data and finishes the view when the verify plan does
            // not call for its compare.
            if (flowController.getCertModel().mergeQuery) {
                // In merged mode the request is skipped only when there is no plan or when neither
                // authFaceCompare nor faceCompare is set.
                if (verifyPlan == null || (!verifyPlan.authFaceCompare && !verifyPlan.faceCompare)) {
                    CertLogger.d("FaceDetectFlow", "without face_compare & callback");
                    reportResult(new BDResponse(new CertResponse(true, buildSdkDataJson())), true);
                    this.view.finish();
                } else {
                    CertLogger.d("FaceDetectFlow", "do face_compare & query");
                    flowController.logEvent("face_compare_start", "face_detect_timestamp");
                    AnalyticsHub.lastStage = "live_detection";
                    AnalyticsHub.currentStage = "face_identify";
                    actionLog.append("face_identify,");
                    Map<String, String> extraParams = new HashMap<>();
                    extraParams.put("verify_channel", "byte");
                    // Start time for reportQueryEvent. The wrapper callback reports the SDK return
                    // and the query timing before it hands the response to the shared callback.
                    final long currentTimestamp = System.currentTimeMillis();
                    flowController.getFlowHelper().request(new FaceLiveStartCallback() {
                        @Override
                        public void onFaceLiveStart(BDResponse response) {
                            reportSdkReturn(response);
                            reportQueryEvent(response, currentTimestamp, true);
                            callback.onFaceLiveStart(response);
                        }
                    }, true, UrlConstant.getUcenterAuthFaceComparePath(), // 启动请求合并比对
                            LiveInfo.buildVersionHeader(flowController.getVideoRecord().sdkData, liveInfo.livenessType),
                            flowController.addCommonParams(extraParams));
                }
            } else if (!TextUtils.isEmpty(flowController.getCertModel().mode) && TextUtils.isDigitsOnly(flowController.getCertModel().mode)
                    && Integer.parseInt(flowController.getCertModel().mode) == 1) {
                // Reached when mode is non-empty, digits only and parses to 1, for example "1" or
                // "01"; a mode such as "a1", or an empty one, goes to the default branch instead.
                // Only authFaceCompare is checked here.
                if (verifyPlan == null || !verifyPlan.authFaceCompare) {
                    CertLogger.d("FaceDetectFlow", "without face_compare & callback");
                    reportResult(new BDResponse(new CertResponse(true, buildSdkDataJson())), true);
                    this.view.finish();
                } else {
                    CertLogger.d("FaceDetectFlow", "do face_compare");
                    flowController.logEvent("face_compare_start", "face_detect_timestamp");
                    flowController.getFlowHelper().request(new FaceLiveStartCallback() {
                        @Override
                        public void onFaceLiveStart(BDResponse response) {
                            flowController.logEvent("face_compare_end", "face_detect_timestamp");
                            callback.onFaceLiveStart(response);
                        }
                    }, false, UrlConstant.getAuthFaceComparePath(),
                            LiveInfo.buildVersionHeader(flowController.getVideoRecord().sdkData, liveInfo.livenessType),
                            flowController.addCommonParams(null));
                }
            } else if (verifyPlan == null || !verifyPlan.faceCompare) {
                // Default branch: only faceCompare decides whether the request is made.
                CertLogger.d("FaceDetectFlow", "without face_compare & callback");
                reportResult(new BDResponse(new CertResponse(true, buildSdkDataJson())), true);
                this.view.finish();
            } else {
                CertLogger.d("FaceDetectFlow", "do face_compare");
                flowController.logEvent("face_compare_start", "face_detect_timestamp");
                // In this branch face_compare_end is logged after the shared callback; the mode 1
                // branch logs it before.
                flowController.getFlowHelper().request(new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        callback.onFaceLiveStart(response);
                        flowController.logEvent("face_compare_end", "face_detect_timestamp");
                    }
                }, false, UrlConstant.getFaceComparePath(), LiveInfo.buildVersionHeader(flowController.getVideoRecord().sdkData, liveInfo.livenessType),
                        flowController.addCommonParams(null));
            }
        }
    }

    /**
     * Reports the compare-and-query round trip. duration is the time from t1 to this call, for
     * example a request sent at 1000 ms and answered at 1450 ms gives 450; is_merge is 1 or 0 from
     * the flag.
     */
    final void reportQueryEvent(BDResponse response, long t1, boolean queryInMerge) {
        JSONObject param = new JSONObject();
        long t2 = System.currentTimeMillis();
        try {
            param.put("result", response.success ? "success" : "fail");
            param.put("duration", t2 - t1);
            param.put("is_merge", queryInMerge ? 1 : 0);
        } catch (Exception ignored) {
        }
        flowController.onEvent("face_detection_compare_query_request", param);
    }

    /**
     * Reports success or failure, adds cert_code and cert_sub_code when a JSON body exists, then
     * logs face_compare_end for the merged branch.
     */
    final void reportSdkReturn(BDResponse response) {
        JSONObject param = new JSONObject();
        try {
            param.put("sdk_result", response.success ? "success" : "fail");
            if (response.jsonData != null) {
                param.put("cert_code", response.jsonData.optString("cert_code"));
                param.put("cert_sub_code", response.jsonData.optString("cert_sub_code"));
            }
        } catch (Exception ignored) {
        }
        flowController.onEvent("face_detection_sdk_return", param);
        flowController.logEvent("face_compare_end", "face_detect_timestamp");
    }


    // 显示挽留对话框，用于管理挽留逻辑
    private void showRetainDialog() {
        // Each dialog text comes from the cert model when it is set, and otherwise from string
        // resources; for the message, the resource chosen is the optimized-detection exit text or
        // the default retain text.
        final String message;
        if (!TextUtils.isEmpty(flowController.getCertModel().retainText)) {
            message = flowController.getCertModel().retainText;
        } else if (flowController.isLiveDetectOptimized()) {
            message = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_dialog_exit_message);
        } else {
            message = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_dialog_retain);
        }

        final String title;
        if (!TextUtils.isEmpty(flowController.getCertModel().retainTitle)) {
            title = flowController.getCertModel().retainTitle;
        } else {
            title = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_dialog_exit_remind);
        }

        final String decertLabel;
        if (!TextUtils.isEmpty(flowController.getCertModel().retainNegativeBtn)) {
            decertLabel = flowController.getCertModel().retainNegativeBtn;
        } else {
            decertLabel = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class,
                    "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_dialog_decertification);
        }

        final String confirmLabel;
        if (!TextUtils.isEmpty(flowController.getCertModel().retainPositiveBtn)) {
            confirmLabel = flowController.getCertModel().retainPositiveBtn;
        } else {
            confirmLabel = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"),
                    Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_dialog_continue_certification);
        }

        // Detection is paused and the guide shown before the dialog appears; onConfirm turns
        // detection back on.
        flowController.setLiveActive(false);
        view.showGuide();

        DialogParams params = new DialogParams();
        params.type = "face_retain";
        params.context = ZeusTransformUtils.wrapperContext((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                "com.bytedance.minigame.transfer.plugin");
        params.title = title;
        params.message = message;
        // The labels look swapped but match showDialog, which shows negativeText on its confirm
        // button and positiveText on its cancel button, with confirm firing BUTTON_POSITIVE. So
        // confirmLabel leads to onConfirm and decertLabel leads to onCancel.
        params.negativeText = confirmLabel;
        params.positiveText = decertLabel;
        // One listener serves both buttons and dispatches on the button id.
        params.negativeListener = params.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                        DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    onConfirm();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    onCancel();
                }
            }

            // 处理用户点击了确认按钮后的逻辑
            private void onConfirm() {
                // Continuing clears the retain state, which wakes any waiting result thread, then
                // resumes detection.
                handleRetainChoice("");
                reportClick(confirmLabel);
                flowController.setLiveActive(true);
                view.showFaceDetectSuccess();
            }


            // 处理用户点击了取消按钮后的逻辑
            private void onCancel() {
                // Quitting clears the state and returns USER_CANCEL unless a pending compare or
                // live-detect result has already claimed the state; the processor also gets
                // on_back_press.
                handleRetainChoice("cancel");
                reportClick(decertLabel);
                FaceDetector presenter = cameraController.getFrameProcessor();
                if (presenter != null) {
                    presenter.sendEvent("on_back_press", null);
                }
            }

            private void reportClick(String button) {
                // Every click clears the retain flag before the click event is sent.
                retainDialogShowing = false;
                JSONObject json = new JSONObject();
                try {
                    json.put("prompt", message);
                    json.put("button", button);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                flowController.onEvent("face_retain_popup_click", json);
            }
        };
        // The DialogFactory may intercept the dialog, but the popup events and the
        // SHOW_RETAIN_DIALOG state are set either way.
        showDialog(params);
        reportRetainPopupShown();
        JSONObject json = new JSONObject();
        try {
            json.put("prompt", message);
        } catch (Exception e) {
        }
        flowController.onEvent("face_retain_popup", json);
        // This state makes incoming compare and live-detect responses wait in waitAndSetState
        // until a button is chosen.
        livenessState = LivenessEnum.SHOW_RETAIN_DIALOG;
        retainDialogShowing = true;
    }

    // 显示一个“重试更多”的对话框
    private void showRetryDialog(final String errorCode, final String errorMessage, final int state) {
        // Shows the guide and a two-button failure dialog. The first two arguments become the
        // title and message; state is kept for the events and for the quit result.
        this.view.showGuide();
        try {
            DialogParams params = new DialogParams();
            params.type = "face_retry";
            params.context = ZeusTransformUtils.wrapperContext(
                    (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                    "com.bytedance.minigame.transfer.plugin");
            params.title = errorCode; // 标题
            params.message = errorMessage; // 消息
            // The try-more text goes into negativeText, which showDialog puts on its confirm
            // button, so pressing that button runs positiveListener, the retry path.
            params.negativeText = ((Activity)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).
                    getString(R.string.byted_face_live_try_more);
            params.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                            DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                    if (((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing()) {
                        return;
                    }
                    // Retry reports the choice, restarts the loading progress with
                    // liveInfo.livenessTimeout, dismisses the dialog and clears the flag.
                    reportFailPopup("retry", state); // 上报
                    reportBackConfirm("back_cancel");
                    view.setLoadingProgress(liveInfo.livenessTimeout);
                    dialog.dismiss();
                    retainDialogShowing = false;
                }
            };

            params.positiveText = ((Activity) ZeusTransformUtils.
                    preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"),
                            Activity.class, "com.bytedance.minigame.transfer.plugin")).
                    getString(R.string.byted_face_live_out);
            params.negativeListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                            DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                    if (((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing()) {
                        return;
                    }
                    reportFailPopup("quit", state);
                    reportBackConfirm("back_confirm");
                    // Quit returns code -1006 with the message, or with the title text when state
                    // is 2.
                    Pair<Integer, String> result = new Pair<>(-1006, errorMessage);
                    if (state == 2) {
                        result = new Pair<>(-1006, errorCode);
                    }
                    returnResult(result);
                    retainDialogShowing = false;
                }
            };
            // The show event and the flag are set before showDialog, so both are recorded even
            // when the factory intercepts the dialog.
            reportFailPopup("alert_show", state);
            retainDialogShowing = true;
            showDialog(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A DialogFactory from the flow can take over any dialog. If shouldIntercept returns true,
     * nothing is shown here and this method never calls the caller's listeners.
     */
    private void showDialog(final DialogParams params) {
        DialogFactory dialogFactory = flowController.getCertConfig2();
        if (dialogFactory != null) { // 检查 dialogFactory 是否为 null，如果不是，调用 shouldIntercept(params) 来决定是否应该拦截这次对话框的显示
            boolean intercept = dialogFactory.shouldIntercept(params);
            if (intercept) {
                return;
            }
        }
        // Builds a CommonDialog with a bold confirm button. Confirm shows negativeText and calls
        // positiveListener with BUTTON_POSITIVE; cancel shows positiveText and calls
        // negativeListener with BUTTON_NEGATIVE.
        new CommonDialog((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), false)
                .setConfirmTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                .setTitle(params.title)
                .setMessage(params.message)
                .setConfirmText(params.negativeText)
                .setCancelText(params.positiveText)
                .setCallback(new CommonDialog.ActionCallback() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                                DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                        params.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }

                    @Override
                    public void onConfirm(DialogInterface dialog) {
                        dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                                DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                        params.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }).show();
    }

    @Override
    public void reportError(final String tipsMessage, final String errorTitle, final int errorCode) {
        // Clears the white balance first, then does nothing more if the activity is finishing or
        // there is no live config.
        if (cameraController != null) {
            cameraController.setWhiteBalance(WhiteBalanceType.NONE);
        }
        if (((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing()) {
            return;
        }
        if (liveInfo == null) {
            return;
        }
        // Offline retries are counted down before the check. With motionCount 2, the first failure
        // leaves 1 and the second leaves 0, and both show the retry dialog; the third leaves -1
        // and ends the session with OFFLINE_RETRY_EXHAUSTED.
        if (liveInfo.offlineMode) {
            liveInfo.motionCount--;
            if (liveInfo.motionCount >= 0) {
                runOnUiThread2(new Runnable() {
                    @Override
                    public void run() {
                        showRetryDialog(tipsMessage, errorTitle, errorCode);
                    }
                });

            } else {
                reportResult(new BDResponse(AuthMessages.OFFLINE_RETRY_EXHAUSTED), false);
                this.view.finish();
            }
        } else {
            // Online mode makes a fresh live-detection request. Like the face-compare result, its
            // response is held back while the retain dialog is open.
            view.showToast(null);
            CertLogger.d("FaceDetectFlow", "request live_detect");
            FaceLiveStartCallback callback = new FaceLiveStartCallback() {
                private void handleLiveResult(BDResponse response, String state, String title, int finalValue) {
                    if (response.success) {
                        // On success a new LiveInfo is built from the response and session id,
                        // carrying over the old one only when retryOpt is set. It replaces the
                        // field and is handed to the flow before the retry dialog appears.
                        liveInfo = new LiveInfo(response, flowController.getSessionId(), liveInfo.retryOpt ? liveInfo : null);
                        if (flowController.getCertModel().pendingResultEnabled) {
                            liveInfo.hasPendingResult = true;
                        }
                        flowController.setLiveInfo(liveInfo);
                        showRetryDialog(state, title, finalValue);
                    } else {
                        reportResult(response, false); // 报结果给控制流程
                        view.finish();
                    }
                }

                @Override
                public void onFaceLiveStart(final BDResponse response) {
                    // Loading and the recording tip are updated at once, even when handling of the
                    // result itself is deferred.
                    view.hideLoading();
                    view.showRecordingTip();
                    CertLogger.d("FaceDetectFlow", "live_detect result:" + response);
                    if (LivenessEnum.SHOW_RETAIN_DIALOG.equals(livenessState)) { // 挽留弹窗显示中时，等待用户选择后再处理
                        com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                waitAndSetState(LivenessEnum.LIVENESS_DETECT);
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        handleLiveResult(response, tipsMessage, errorTitle, errorCode);
                                    }
                                });
                            }
                        });
                    } else {
                        handleLiveResult(response, tipsMessage, errorTitle, errorCode);
                    }
                }
            };
            flowController.getFlowHelper().request(callback, flowController.getCertModel().mergeQuery,
                    flowController.addCommonParams(flowController.buildRequestParams()));
        }
    }

    // 处理挽留选择
    private void handleRetainChoice(String action) {
        // Resetting to NONE and notifying under the lock releases any thread parked in
        // waitAndSetState; that thread then writes its own target state.
        synchronized (stateLock) {
            try { // 重置 livenessState 为 NONE
                livenessState = LivenessEnum.NONE;
                stateLock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cancel returns USER_CANCEL only when the state read here is neither FACE_COMPARE nor
        // LIVENESS_DETECT.
        if ("cancel".equals(action) &&
                !LivenessEnum.FACE_COMPARE.equals(livenessState) && !LivenessEnum.LIVENESS_DETECT.equals(livenessState)) { // action 参数为 "cancel"，并且当前状态既不是 FACE_COMPARE 也不是 LIVENESS_DETECT，那么进行以下操作：
            reportReturnPage();
            returnResult(AuthMessages.USER_CANCEL); // 报告返回页面并返回结果
        }
    }

    /**
     * Waits only if the retain dialog is still open. If the dialog closed before the lock was
     * taken, the target is not written and the state stays as the dialog left it. An interrupt
     * during the wait is printed, and the target is not set.
     */
    private void waitAndSetState(LivenessEnum target) { // 等待挽留弹窗关闭后设置状态
        synchronized (stateLock) { // 如果当前状态为 SHOW_RETAIN_DIALOG，那么尝试等待一个条件变量
            if (LivenessEnum.SHOW_RETAIN_DIALOG.equals(livenessState)) {
                try {
                    stateLock.wait(); // 线程后，将当前状态设置为目标状态 target
                    livenessState = target;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every final outcome passes through here: the view shows the response, then the flow is ended
     * with the notify flag and response.success.
     */
    private void reportResult(BDResponse response, boolean notifyToken) {
        view.showResponse(response, notifyToken); // 通知视图
        flowController.finishLive(response, notifyToken, response.success, actionLog.toString());// 让控制类来结束
    }

    /**
     * Prefixes sdkData with a version header for the liveness type, using motion when liveInfo is
     * null, and wraps the result as sdk_data.
     */
    private JSONObject buildSdkDataJson() { // 生成包含 sdk_data 的 JSON 对象
        String sdkData = flowController.getVideoRecord().sdkData;
        sdkData = LiveInfo.buildVersionHeader(sdkData, liveInfo == null ? "motion" : liveInfo.livenessType);
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_data", sdkData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * In merged mode, a query is sent first when the plan includes any compare, and its jsonBody
     * is attached to a response built from result; otherwise the response is built from result
     * directly. A null result becomes USER_CANCEL only in the merged branches.
     */
    private void returnResult(final Pair<Integer, String> result) {
        if (flowController.getCertModel().mergeQuery) { // 合并模式下需要先查询结果
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("verify_channel", "byte");
            VerifyPlan verifyPlan = flowController.getVerifyModel();
            if (verifyPlan == null || (!verifyPlan.authFaceCompare && !verifyPlan.faceCompare)) {
                BDResponse response = new BDResponse(result == null ? AuthMessages.USER_CANCEL : result);
                CertLogger.d("FaceDetectFlow", "return without query:" + response);
                reportResult(response, false);
                view.finish();
            } else {
                CertLogger.d("FaceDetectFlow", "return with query");
                flowController.getFlowHelper().request(new FaceLiveStartCallback() {
                    @Override
                    public void onFaceLiveStart(BDResponse response) {
                        BDResponse source = new BDResponse(result == null ? AuthMessages.USER_CANCEL : result);
                        source.jsonBody = response.jsonBody;
                        CertLogger.d("FaceDetectFlow", "return with query:" + source);
                        reportResult(source, false);
                        view.finish();
                    }
                }, flowController.getSessionId(), flowController.addCommonParams(extraParams));
            }
        } else {
            BDResponse response = new BDResponse(result);
            CertLogger.d("FaceDetectFlow", "return without query:" + response);
            reportResult(response, false);
            view.finish();
        }
    }


    /**
     * True when optimized detection is on, when the cert model has retain text, or when the live
     * config asks for retention.
     */
    private boolean shouldShowRetainDialog() {// 是否需要显示挽留弹窗
        return flowController.isLiveDetectOptimized() || !TextUtils.isEmpty(flowController.getCertModel().retainText) || (liveInfo != null && liveInfo.showRetain);
    }

    // 在ui线程异步执行
    private void runOnUiThread2(Runnable task) {
        // Wraps the task and hands it to Activity.runOnUiThread, which runs it at once when
        // already on the UI thread and posts it otherwise.
        task = (Runnable) ZeusTransformUtils.wrapperContextForParams(task,
                Runnable.class, "com.bytedance.minigame.transfer.plugin");
        ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                .runOnUiThread(task);
    }

    /**
     * Exposes the detecting flag that is set while verification results are pending.
     */
    public boolean isDetecting() {
        return detecting.get();
    }

    /**
     * Only one upload may run at a time; a second call logs with a stack trace and returns.
     */
    private void uploadVideo(final String videoFilePath, final int errorCode) {
        if (uploading) { // 正在上传时不重复上传，只记录错误日志
            CertLogger.e("FaceDetectFlow", "isUploading doUploadVideo path = " + videoFilePath, new Exception());
            return;
        } else {
            uploading = true;
        }
        // An invalid file is reported through reportError, using the processor names for code 4,
        // and nothing is uploaded.
        if (!FileUtils.isValidMp4File(videoFilePath)) { // 验证文件是否有效，则获取错误代码和描述，并通过onEvent上报错误，最后调用reportError报告错误
            String errorCode2 = cameraController.getFrameProcessor().getAttriName(4);
            String errorMessage = cameraController.getFrameProcessor().getExtraName(4);
            flowController.onEvent("face_detection_video_error", null);
            reportError(errorCode2, errorMessage, errorCode);
            return;
        }
        view.showToast(null);

        // On success the file is deleted, the result is reported with notify set, and the video
        // and image result events are sent; the processor status update is skipped if the activity
        // is already finishing.
        FaceLiveStartCallback callback = new FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                if (response.success) { // 如果状态成功，则删除视频文件，显示响应，并关闭视图
                    FileUtils.deleteFile(videoFilePath);
                    reportResult(response, true);
                    view.finish();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("read_number", liveInfo != null ? liveInfo.randomNumber : 0);
                        jsonObject.put("video_detection_result", "success");
                        jsonObject.put("interrupt_times", cameraController.getFrameProcessor().getVersion());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    flowController.onEvent("face_detection_video_result", jsonObject);

                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("result", "success");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    flowController.onEvent("face_detection_image_result", jsonObject2);

                    if (!((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing()) {
                        cameraController.getFrameProcessor().onStatusChanged(true, response.errorCode, response.detailErrorMsg);
                    }
                } else {
                    if (!((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.getActivity(),
                            "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).isFinishing()) {
                        view.hideLoading();
                        // The two known video failure codes delete the file and fall back to
                        // reportError; any other failure keeps the file and offers an upload
                        // retry.
                        if (response.errorCode == ((Integer) ZeusTransformUtils.preCheckCast(AuthMessages.VIDEO_LIVENESS_FAILED.first, Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue() || response.errorCode == ((Integer) ZeusTransformUtils.preCheckCast(AuthMessages.VIDEO_FACE_COMPARE_FAILED.first, Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue()) {
                            FileUtils.deleteFile(videoFilePath); // 通用视频失败，删除视频，并且报告错误
                            String errorCode2 = cameraController.getFrameProcessor().getAttriName(response.errorCode);
                            String errorMessage = cameraController.getFrameProcessor().getExtraName(response.errorCode);
                            reportError(errorCode2, errorMessage, errorCode);
                        } else { // 否则弹出重试上传的对话框
                            String errorCode2 = cameraController.getFrameProcessor().getAttriName(errorCode);
                            String errorMessage = cameraController.getFrameProcessor().getExtraName(errorCode);
                            showUploadRetryDialog(errorCode2, errorMessage, videoFilePath, errorCode);
                        }

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("read_number", liveInfo != null ? liveInfo.randomNumber : 0);
                            jsonObject.put("video_detection_result", "fail");
                            jsonObject.put("interrupt_times", cameraController.getFrameProcessor().getVersion());
                            jsonObject.put("error_code", response.errorCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        flowController.onEvent("face_detection_video_result", jsonObject);

                        // The image-result failure event is sent only for the face-compare failure
                        // code.
                        if (response.errorCode == ((Integer) ZeusTransformUtils.preCheckCast(AuthMessages.VIDEO_FACE_COMPARE_FAILED.first, Integer.class,
                                "com.bytedance.minigame.transfer.plugin")).intValue()) {
                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("result", "fail");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            flowController.onEvent("face_detection_image_result", jsonObject2);
                        }

                        cameraController.getFrameProcessor().onStatusChanged(false, response.errorCode, response.detailErrorMsg);
                    }
                }
                // Cleared after either outcome, so a retry from the dialog can upload again.
                uploading = false;
            }
        };
        // The upload sends the path held by the video record to the validate endpoint;
        // videoFilePath is the file this method checks and deletes.
        flowController.getFlowHelper().upload(callback, UrlConstant.getVideoLiveDetectValidatePath(),
                flowController.getVideoRecord().videoPath, flowController.addCommonParams(null));
    }



    /**
     * Shows a non-cancelable AlertDialog. Retry reports the choice and calls uploadVideo again
     * with the same path and code; cancel deletes the file and ends the session with
     * VIDEO_UPLOAD_CANCEL.
     */
    private void showUploadRetryDialog(final String errorCode, final String errorMessage, final String videoFilePath,
                                       final int errorCodev2) {
        this.view.showGuide(); // 显示引导
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), R.style.byted_alert_dialog);
            builder.setTitle(errorCode);
            builder.setMessage(errorMessage);
            builder.setCancelable(false);

            String string1 = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_detect_retry);
            String string2 = ((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .getString(R.string.byted_cancel);

            builder.setPositiveButton(string1, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                            DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                    reportVideoUploadFailPopup("retry", errorCodev2);
                    uploadVideo(videoFilePath, errorCodev2);
                }
            });

            builder.setNegativeButton(string2, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                            DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                    reportVideoUploadFailPopup("quit", errorCodev2);
                    FileUtils.deleteFile(videoFilePath);
                    reportResult(new BDResponse(AuthMessages.VIDEO_UPLOAD_CANCEL), false);
                    view.finish();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
            // The show event is sent after the dialog is displayed; any exception while building
            // the dialog is printed, and no dialog appears.
            reportVideoUploadFailPopup("alert_show", errorCodev2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Resolves three model files from the offline model directory by the names at indexes 0, 1 and
     * 2 of MODEL_NAMES; outside offline mode nothing is set.
     */
    private void initOfflineModels() { // 离线模式下初始化模型路径
        if (liveInfo != null && liveInfo.offlineMode) {
            String workDir = ByteCertManager.getInstance().getModelPath("offline"); // 模型路径
            modelPath = FileUtils.findModelFile(workDir, MODEL_NAMES[0]);
            verifyModelPath = FileUtils.findModelFile(ByteCertManager.getInstance().getModelPath("offline"), MODEL_NAMES[1]);
            liveModelPath = FileUtils.findModelFile(ByteCertManager.getInstance().getModelPath("offline"), MODEL_NAMES[2]);
            CertLogger.d("FaceDetectFlow", "init offline verify");
        }
    }

    /**
     * Still liveness runs first, and face verification runs only if it returns 0. The pass flag is
     * status == 0, so success needs both checks; on failure, the localVerifyError recorded by the
     * failing step is used.
     */
    private void runLocalVerification() { // 在主线程执行离线静默活体和人脸比对
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = runStillLiveness();
                if (status == 0) {
                    //静默活体检测通过
                    AutoTestManager.outputLog("still liveness success");
                    status = runFaceVerify();
                } else {
                    AutoTestManager.outputLog("still liveness failed, code =" + status);
                }
                flowController.getVideoRecord().localVerifyPassed = status == 0;
                if (status != 0) {
                    AutoTestManager.outputLog("local verify failed, code =" + status);
                } else {
                    AutoTestManager.outputLog("local verify success");
                }
                // Success finishes the flow with a sdk_data response; failure finishes it with the
                // stored error pair.
                if (flowController.getVideoRecord().localVerifyPassed) {
                    BDResponse response = new BDResponse(new CertResponse(true, buildSdkDataJson()));
                    flowController.onFaceLiveFinish(response);
                } else {
                    flowController.onFaceLiveFinish(new BDResponse(flowController.getVideoRecord().localVerifyError));
                }
            }
        });
    }

    /**
     * Creates the verify handle once per session and registers the preview bitmap as the reference
     * face only at creation; later calls reuse the handle. Returns -1 without setting an error
     * when liveInfo is null.
     */
    private int runFaceVerify() { // 离线人脸比对
        if (liveInfo != null) { //创建人脸检测的底层模型
            if (faceVerify == null) {
                faceVerify = new FaceVerify();

                int result = faceVerify.native_FV_CreateHandler(
                        modelPath,
                        verifyModelPath
                );
                if (result != 0) {
                    CertLogger.e("FaceDetectFlow", "Create verify handle err: " + result);
                    flowController.getVideoRecord().localVerifyError = AuthMessages.FACE_VERIFY_INIT_FAILED;
                    reportOfflineVerifyEvent(false, AuthMessages.FACE_VERIFY_INIT_FAILED);
                    return result;
                }
                // 使用预览图片中的人脸作为底库
                result = addOriginalImage(liveInfo.previewBitmap);
                if (result != 0) {
                    CertLogger.e("FaceDetectFlow", "add ori image error: " + result);
                    flowController.getVideoRecord().localVerifyError = AuthMessages.FACE_VERIFY_FAILED;
                    reportOfflineVerifyEvent(false, AuthMessages.FACE_VERIFY_FAILED);
                    return result;
                }
            }
            // The front frame comes from the video record and is passed with a stride of width *
            // 4. For example, 720 pixels wide gives 2880 bytes per row, which assumes four bytes
            // per pixel.
            byte[] data = flowController.getVideoRecord().frontImageData;
            int width = flowController.getVideoRecord().frontWidth;
            int height = flowController.getVideoRecord().frontHeight;

            int result = faceVerify.native_FV_Verify(
                    data,
                    0,
                    width,
                    height,
                    width * 4,
                    0
            );
            // A non-zero result records FACE_VERIFY_FAILED and is returned to the caller.
            if (result != 0) {
                CertLogger.e("FaceDetectFlow", "face verify error: " + result);
                flowController.getVideoRecord().localVerifyError = AuthMessages.FACE_VERIFY_FAILED;
                reportOfflineVerifyEvent(false, AuthMessages.FACE_VERIFY_FAILED);
            }
            reportOfflineVerifyEvent(true, null);
            return result;
        }
        return -1;
    }

    /**
     * Same pattern as runFaceVerify but without a reference image: create the handle once, then
     * predict on the front frame. A non-zero result sets STILL_LIVENESS_FAILED and is returned.
     */
    private int runStillLiveness() { // 通过底层来实现离线的活体
        if (stillLiveness == null) {
            stillLiveness = new StillLiveness();
            int result = stillLiveness.native_SL_CreateHandler(
                    modelPath,
                    liveModelPath
            );
            if (result != 0) {
                CertLogger.e("FaceDetectFlow", "Create verify handle err: " + result);
                flowController.getVideoRecord().localVerifyError = AuthMessages.STILL_LIVENESS_INIT_FAILED;
                reportStillLivenessEvent(false, AuthMessages.STILL_LIVENESS_INIT_FAILED);
                return result;
            }
        }

        byte[] data = flowController.getVideoRecord().frontImageData;
        int width = flowController.getVideoRecord().frontWidth;
        int height = flowController.getVideoRecord().frontHeight;
        int result = stillLiveness.native_SL_DoPredict(
                data,
                0,
                width,
                height,
                width * 4,
                0);
        if (result != 0) {
            CertLogger.e("FaceDetectFlow", "still liveness error: " + result);
            flowController.getVideoRecord().localVerifyError = AuthMessages.STILL_LIVENESS_FAILED;
            reportStillLivenessEvent(false, AuthMessages.STILL_LIVENESS_FAILED);
        }
        reportStillLivenessEvent(true, null);
        return result;
    }

    /**
     * result is "1" or "0"; the error fields are added only when an error pair is given, with the
     * code converted to a string.
     */
    private void reportStillLivenessEvent(boolean isSuccess, Pair<Integer, String> error) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", isSuccess ? "1" : "0");
            if (error != null) {
                json.put("error_msg", error.second);
                json.put("error_code", String.valueOf(error.first));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        flowController.onEvent("cert_do_still_liveness", json);
    }

    /**
     * Same layout as the still-liveness event, sent under the offline face-verify event name.
     */
    private void reportOfflineVerifyEvent(boolean isSuccess, Pair<Integer, String> error) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", isSuccess ? "1" : "0");
            if (error != null) {
                json.put("error_msg", error.second);
                json.put("error_code", String.valueOf(error.first));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        flowController.onEvent("cert_offline_face_verify", json);
    }

    /**
     * Copies the bitmap's pixels into a heap buffer of getByteCount bytes and passes its backing
     * array, with a stride of width * 4, to the verify handle; faceVerify must already exist.
     */
    private int addOriginalImage(Bitmap oriBitmap) { // 添加原始图像
        ByteBuffer buffer = ByteBuffer.allocate(oriBitmap.getByteCount());
        oriBitmap.copyPixelsToBuffer(buffer);
        byte[] array = buffer.array();
        int width = oriBitmap.getWidth();
        int height = oriBitmap.getHeight();
        return faceVerify.native_FV_AddOri(array, 0, width, height, width * 4, 0);
    }

    /**
     * The event is sent inside the try, so it is skipped if building the JSON fails.
     */
    private void reportImageResult(boolean result) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", result ? "success" : "fail");
            flowController.onEvent("face_detection_image_result", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the retain dialog being shown, under the same fail-popup event used by the retry
     * dialogs.
     */
    private void reportRetainPopupShown() {
        JSONObject param = new JSONObject();
        try {
            param.put("action_type", "retain_show");
        } catch (Exception ignored) {
        }
        flowController.onEvent("face_detection_fail_popup", param);
    }

    /**
     * Reports a return from the detection page; used on back press and on retain-dialog cancel.
     */
    private void reportReturnPage() {
        JSONObject param = new JSONObject();
        try {
            param.put("back_position", "detection");
        } catch (Exception ignored) {
        }
        flowController.onEvent("return_previous_page", param);
    }

    /**
     * back_result is back_cancel for retry or back_confirm for quit in the failure dialog.
     */
    private void reportBackConfirm(String state) {
        JSONObject param = new JSONObject();
        try {
            param.put("back_result", state);
        } catch (Exception ignored) {
        }
        flowController.onEvent("confirm_back_popup", param);
    }

    /**
     * fail_reason comes from the frame processor. Any exception while filling the JSON, including
     * one from a missing controller, is swallowed, and the event is sent with whatever was set.
     */
    private void reportFailPopup(String state, int errorCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("action_type", state);
            param.put("error_code", String.valueOf(errorCode));
            param.put("fail_reason", cameraController.getFrameProcessor().getFailedReason());
        } catch (Exception ignored) {
        }
        flowController.onEvent("face_detection_fail_popup", param);
    }

    /**
     * Same event as reportFailPopup, but with a fixed upload-failure reason instead of the
     * processor's reason.
     */
    private void reportVideoUploadFailPopup(String state, int errorCode) {
        JSONObject param = new JSONObject();
        try {
            param.put("action_type", state);
            param.put("fail_reason", "视频上传失败");
            param.put("error_code", String.valueOf(errorCode));
        } catch (Exception ignored) {
        }
        flowController.onEvent("face_detection_fail_popup", param);
    }

    /**
     * during_start_activity is the time since the flow start; for example, a start at 10,000 ms
     * and a call at 12,500 ms gives 2500. during_query_init is left out in jsb mode, and the event
     * name also depends on that mode.
     */
    private void reportFaceLiveStart() {
        long duration = System.currentTimeMillis() - flowController.getStartTime();
        try {
            JSONObject data = new JSONObject();
            if (!flowController.isJsbMode()) {
                data.put("during_query_init", flowController.getInitDuration());
            }
            data.put("result", "1");
            data.put("error_code", "0");
            data.put("error_msg", "success");
            data.put("during_query_live", flowController.getLiveDuration());
            data.put("during_start_activity", duration);
            // already_has_permission is read from the launching intent as "1" or "0", and only
            // when an intent exists.
            if (((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                    "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin")).getIntent() != null) {
                data.put("already_has_permission",
                        ((Activity) ZeusTransformUtils.
                                preCheckCast(ZeusTransformUtils.wrapperContext(this.view.getActivity(),
                                        "com.bytedance.minigame.transfer.plugin"), Activity.class,
                                        "com.bytedance.minigame.transfer.plugin"))
                                .getIntent().getBooleanExtra("already_has_permission", false) ? "1" : "0");
            }
            String eventName = flowController.isJsbMode() ? "cert_start_face_live_internal" : "cert_start_face_live";
            flowController.onEvent(eventName, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent after the try block, so face_detection_enter is reported even when building the
        // start event fails.
        flowController.onEvent("face_detection_enter", null);
    }
}
