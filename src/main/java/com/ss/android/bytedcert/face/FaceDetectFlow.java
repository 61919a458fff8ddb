/*
 * Runs a face liveness check frame by frame on a native FaceLiveness handle and turns each frame's
 * results into on-screen prompts, audio cues, screen color and brightness changes, and analytics
 * events. init creates the handle, loads the model and binds the preloaded flow configuration.
 * setLiveInfo and detect then push the motion list, side-channel settings and reflection settings
 * to the native side, and processFrame feeds each camera frame and reacts to the ten-slot result
 * array. getErrorCode resets the handle and per-run state for another attempt, while getFaceCount
 * reports anything still open, restores brightness and releases the handle. View, audio and
 * brightness work is posted to a main-looper Handler, and fields such as reflectionFrames,
 * sdkFrame, lastStage and promptLog carry state from one frame to the next until a reset.
 */
package com.ss.android.bytedcert.face;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.cvlibrary.NativeEventListener;
import com.ss.android.bytedcert.face.flow.FaceDetectContract;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.audio.SoundEffectPlayer;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all per-session detection state in instance fields. The entry points must run in order:
 * init, then setLiveInfo, then detect, then repeated processFrame calls. getErrorCode starts a new
 * attempt on the same handle, and getFaceCount ends the session.
 */
public class FaceDetectFlow extends FaceDetector {
    static final String TAG = "FaceDetectFlow";
    /**
     * Returned by getName and placed before most log lines so this flow's entries can be picked
     * out.
     */
    static final String flowName = "c";
    /**
     * Static, so the last failure text is shared by every instance. processFrame and
     * onMotionFailed set it from failMessages, reportResult copies it into fail_reason, and
     * getFailedReason returns it.
     */
    public static String failedReason;
    ///检测能力相关
    private FaceLiveness faceLiveness = null;
    private Context mContext;
    private com.ss.android.bytedcert.facelive.FaceDetectFlow flowConfig;
    private LiveInfo liveInfo;
    /**
     * Zero means there is no native handle. The main entry points return -1 when it is zero, and
     * getFaceCount sets it back to zero after release. Being volatile, a write on one thread is
     * visible to readers on another.
     */
    private volatile long nativeHandle;

    /// 相关的传参
    final String assetDir = "res/action_liveness/";
    /**
     * Loaded from resource arrays in init. promptInfos and cycleTips are indexed by displayMode -
     * 101, and actionPrompts by detectMode; actionPrompts[6] is the prompt shown during
     * reflection.
     */
    private String[] promptInfos;
    private String[] actionPrompts;
    private String[] cycleTips;
    /**
     * Set through setConfigPath and used only in failed side-channel reports, as error_stack.
     */
    private String errorStack;

    ///传递到页面的回调
    private final FaceDetectContract.FaceDetectView viewCallback;

    /**
     * Latches the one-time brightness boost for displayMode 112. getErrorCode does not clear it,
     * so the boost happens at most once per instance.
     */
    private boolean whiteFlashDone = false;
    /**
     * Window brightness read in init. It is -1 when mContext is not an Activity, and also when the
     * window has no brightness override, since -1 is the platform's no-override value. In both
     * cases getFaceCount skips restoring it.
     */
    private float originalBrightness = -1;
    /**
     * Last opaque color pushed to the view through setMotionState. It starts as the configured
     * background color, and each frame's color is compared against it so the view is only updated
     * when the color changes.
     */
    private int reflectionColor;
    private boolean voiceEnabled;
    private boolean reflectionShowing;
    /**
     * Counts frames while reflectionShowing is set. Dividing it by samplePosition gives the index
     * into extraConfig.samples, and it drops back to 0 once reflection ends.
     */
    private long reflectionFrames;
    /**
     * Mirrors smashInfo[0] of the latest frame, or is cleared by the timeout task. motionFinished
     * latches once the pending phase ends, by timeout or by the native last-pending flag, and
     * stays set until getErrorCode clears it.
     */
    private boolean motionPending;
    private boolean motionFinished;
    /**
     * smashInfo[1] of the latest frame. It is reported only with failed side-channel results.
     */
    private int smashFrame;
    /**
     * Frame budget for the pending phase. setLivenessInfoConfig sets it from the white balance
     * frameNumber, and detect adds each value sent under key 62. It scales both the timeout delay
     * and the sdkFrame cutoff in processFrame.
     */
    private int wbFrameCount;
    /**
     * Pending-phase timeout posted on the first pending frame. It is cleared when the phase ends
     * by frame count, by the native flag or by leaving the pending state.
     */
    private Runnable timeoutTask;
    private long reflectionStartTime;
    /**
     * Set by init and getErrorCode, and cleared when a frame reports stage 3. While it is false,
     * processFrame returns -1 straight away.
     */
    private volatile boolean detecting = false;
    /**
     * Number of failed runs since the last getErrorCode, sent as interrupt_times in every result
     * report.
     */
    private int interruptCount = 0;
    /**
     * Comma-joined history of changed prompts. Text going A, then B, then A yields "A,B,A,". It is
     * sent with prompt and result events and cleared by getErrorCode.
     */
    private final StringBuilder promptLog = new StringBuilder();
    /**
     * Name of the last clip played, so the same clip is not replayed on consecutive frames. It is
     * only read and written inside the runnable posted to the main looper.
     */
    private String lastPromptAudio = null;
    /**
     * Counts fallback retries in onMotionFailed and is sent as fallback_cnt. getErrorCode does not
     * reset it.
     */
    private int fallbackCount;
    private SoundEffectPlayer audioPlayer;
    /**
     * Event names indexed by detectMode. Indices 4 and 5 repeat nod and shake_head, matching
     * setLiveInfo, which sends motions 2 and 3 to the native side as 4 and 5.
     */
    private final String[] failMotionNames = {"blink", "open_mouth", "nod", "shake_head", "nod", "shake_head"};
    /**
     * Ten failure texts indexed by the native finalResultCode, for codes 0 to 9. Callers check the
     * code against the array length before reading.
     */
    private final String[] failMessages = {"检测尚未完成", "检测成功", "超时未检测到第一张有效人脸", "单个动作超时", "人脸丢失超过最大允许次数", "人脸REID超时", "做错动作，可能是视频攻击", "静默活体检测失败",
            "过程中人脸不一致", "人脸动作过程不满足质量要求"};
    /**
     * Last prompt text applied to the view. applyConfig is only called when the new text differs,
     * so an unchanged prompt does not rebuild the view state on every frame.
     */
    private String lastPrompt = "";
    /**
     * Distinct consecutive displayMode values. A run of 103, 103, 105 records [103, 105].
     * reportPrompt with a result other than "0" clears the list once it is non-empty.
     */
    private final List<Integer> promptCodes = new ArrayList<>();
    // indexed by detect mode
    private final String[] motionIcons = new String[]{
            "byted_cert_motion_wink",
            "byted_cert_motion_open_mouth",
            "byted_cert_motion_nod",
            "byted_cert_motion_shark",
            "byted_cert_motion_head_up_or_down",
            "byted_cert_motion_head_left_or_right",
            "byted_cert_motion_keep_still",
    };
    // indexed by prompt code - 101
    private final String[] actionIcons = new String[]{
            null,
            null,
            "byted_cert_action_face_camera",
            "byted_cert_action_move_closer",
            null,
            "byted_cert_action_face_camera",
            null,
            "byted_cert_action_one_person_only",
            null,
            "byted_cert_action_move_further",
            "byted_cert_action_keep_face_inside",
            "byted_cert_action_insufficient_light",
            "byted_cert_action_excessive_light",
            null,
            null,
            "byted_cert_action_face_screen",
            null
    };
    // indexed by prompt code - 101
    private final String[] cycleIcons = new String[]{
            null,
            null,
            "byted_cert_cycle_no_mask",
            "byted_cert_action_move_closer",
            null,
            "byted_cert_cycle_show_whole_face",
            null,
            "byted_cert_cycle_one_person_only",
            null,
            "byted_cert_action_move_further",
            "byted_cert_cycle_show_whole_face",
            "byted_cert_cycle_insufficient_light",
            "byted_cert_cycle_excessive_light",
            null,
            null,
            "byted_cert_action_face_screen"
    };
    /**
     * configure is only called when recording is enabled or the scene is whitelisted. onFrame,
     * stopRecording and reset are called whether or not configure ran.
     */
    private final FaceVideoRecorder flowHelper = new FaceVideoRecorder();
    /**
     * Empty unless setOptions derived it from a debug log path. It is passed to the native reset
     * and release calls.
     */
    private String extraInfoPath = "";
    /**
     * Main-looper handler for all view, audio and brightness work posted from processFrame, and
     * for the pending timeout. removeCallbacksAndMessages(null) in getErrorCode and getFaceCount
     * drops everything queued, including the forced-brightness loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * -2 matches StageCode.NONE, meaning no stage has been seen yet, so the first warmup stage -1
     * fires face_warmup_start.
     */
    private int lastStage = -2;
    /**
     * -1 means the pending phase has not started. The first pending frame raises it to 0 and posts
     * the timeout.
     */
    private int sdkFrame = -1;
    /**
     * Set on the first pending frame and used as the base for duration in side-channel results.
     */
    private long startTime = 0;


    /**
     * Only stores the view callback. The native handle, resources and flow configuration are set
     * up later in init.
     */
    public FaceDetectFlow(FaceDetectContract.FaceDetectView viewCallback) {
        super();
        this.viewCallback = (FaceDetectContract.FaceDetectView) ZeusTransformUtils.wrapperContextForParams(viewCallback, FaceDetectContract.FaceDetectView.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public String getName() {
        return flowName;
    }

    @Override
    public int init(Context context, Bundle param) {
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        mContext = ZeusTransformUtils.wrapperContext(context2, "com.bytedance.minigame.transfer.plugin");
        // Read before anything changes the brightness, so getFaceCount can put it back later.
        originalBrightness = getScreenBrightness();


        Resources resources = ZeusTransformUtils.getResources(mContext, "com.bytedance.minigame.transfer.plugin");
        promptInfos = resources.getStringArray(R.array.byted_liveness_prompt_info);
        actionPrompts = resources.getStringArray(R.array.byted_liveness_actions);
        cycleTips = resources.getStringArray(R.array.byted_liveness_cycle_tips);
        faceLiveness = new FaceLiveness();
        // This handle is used by every later native call until getFaceCount releases it.
        nativeHandle = faceLiveness.native_FL_CreateHandler();
        if (nativeHandle == 0) {
            CertLogger.e(TAG, flowName + " Create handle failed");
            return 1;
        } else {
            String modelFileName = FaceLiveness.native_FL_GetModelName();
            String modelPathInAsset = assetDir + modelFileName;
            // SetModule takes a filesystem path, so the model is first copied from assets into the
            // files directory when it is not already there, then loaded from there.
            FileUtils.copyAssetIfAbsent(context2, modelPathInAsset);
            String modelPathInDir = FileUtils.getFilePathInFilesDir(context2, modelPathInAsset);
            int ret = faceLiveness.native_FL_SetModule(nativeHandle, modelPathInDir);
            if (ret != 0) {
                CertLogger.e(TAG, flowName + " err set Module in FaceLiveness, code: " + ret);
                // a broken model file is removed so that it is copied again next time
                if (ret == -5) {
                    File file = new File(modelPathInDir);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                return ret;
            }

            // flow_id selects the preloaded flow configuration kept by the manager singleton.
            String flowId = param.getString("flow_id");

            if (TextUtils.isEmpty(flowId)) {
                CertLogger.e(TAG, flowName + " args error");
                return 1;
            }

            CertEventListener certEventListener = ByteCertManager.getInstance().getPreloadModel(flowId);

            // Any other object stored under this id aborts init with 1, before flowConfig is
            // assigned.
            if (!ZeusTransformUtils.instanceOf(certEventListener, com.ss.android.bytedcert.facelive.FaceDetectFlow.class)) {
                CertLogger.e(TAG, flowName + " flow error");
                return 1;
            }

            // Native events are logged and then forwarded as face_detection_native_event through
            // flowConfig.
            faceLiveness.setOnNativeEventListener(new NativeEventListener() {
                @Override
                public void onNativeEvent(String event, int code, String message) {
                    CertLogger.e(TAG, flowName + " receive native event:" + event + ";code:" + code + ";msg:" + message);
                    FaceDetectFlow.this.onNativeEvent(event, code, message);
                }
            });


            flowConfig = (com.ss.android.bytedcert.facelive.FaceDetectFlow) ZeusTransformUtils.preCheckCast(certEventListener, com.ss.android.bytedcert.facelive.FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin");
            // The background color becomes the starting reflection color, so a first frame with
            // the same color triggers no color change.
            reflectionColor = flowConfig.getCertConfig().getBackgroundColor();
            int enableVideo = flowConfig.getCertModel().enableVideoRecord;
            boolean isWhiteList = CertManager.getInstance().isWhitelisted(flowConfig.getCertModel().scene);
            // Recording is wired up when the model asks for video (enableVideoRecord above 0) or
            // the scene is whitelisted. The host callbacks route recorder events back to
            // flowConfig and the view.
            if (enableVideo > 0 || isWhiteList) {
                flowHelper.configure(enableVideo, isWhiteList, new FaceVideoRecorder.RecorderHost() {
                    @Override
                    public Context getContext() {
                        return (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(mContext, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
                    }

                    @Override
                    public Handler getHandler() {
                        return mHandler;
                    }

                    @Override
                    public void onEvent(String event, JSONObject params) {
                        flowConfig.onEvent(event, params);
                    }

                    @Override
                    public void hideLoading() {
                        viewCallback.hideLoading();
                    }

                    @Override
                    public void showLoading() {
                        viewCallback.showToast(null);
                    }

                    @Override
                    public void onVideoSaved(String path) {
                        // The saved path is stored on the video record, where submitUpload reads
                        // it back for the upload.
                        flowConfig.getVideoRecord().videoPath = path;
                    }

                    @Override
                    public void submitUpload(FaceLiveCallbacks.FaceLiveStartCallback callback) {
                        FaceLiveCallbacks.FaceLiveStartCallback c = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(callback, FaceLiveCallbacks.FaceLiveStartCallback.class, "com.bytedance.minigame.transfer.plugin");
                        flowConfig.logEvent("face_video_record_upload", "face_detect_timestamp");
                        flowConfig.uploadVideo(flowConfig.getVideoRecord().videoPath, c);
                    }
                });
            }

            this.detecting = true;
            return 0;
        }
    }

    @Override
    public int setLiveInfo(LiveInfo liveInfo) {
        bindLiveInfo(liveInfo);

        int frameCount = liveInfo.livenessTimeout;
        int[] prompts = null;
        // Motion codes 2 and 3 are sent as 4 and 5, and other codes pass through unchanged. For
        // example, pendingMotions [0, 2, 3] gives prompts [0, 4, 5]. reportWarmupStage maps 4 and
        // 5 back by subtracting 2.
        if (!liveInfo.pendingMotions.isEmpty()) {
            prompts = new int[liveInfo.pendingMotions.size()];

            for (int i = 0; i < liveInfo.pendingMotions.size(); i++) {
                if ((Integer) ZeusTransformUtils.preCheckCast(liveInfo.pendingMotions.get(i), Integer.class, "com.bytedance.minigame.transfer.plugin") == 2) {
                    prompts[i] = 4;

                } else if ((Integer) ZeusTransformUtils.preCheckCast(liveInfo.pendingMotions.get(i), Integer.class, "com.bytedance.minigame.transfer.plugin") == 3) {
                    prompts[i] = 5;

                } else {
                    prompts[i] = (Integer) ZeusTransformUtils.preCheckCast(liveInfo.pendingMotions.get(i), Integer.class, "com.bytedance.minigame.transfer.plugin");
                }
            }
        }

        CertLogger.d(TAG, flowName + " setInitParam");
        if (this.nativeHandle != 0) {
            int flag = 3;
            int num = 0;
            int ret = this.faceLiveness.native_FL_SetParamFromBytes(this.nativeHandle, 1, 1, frameCount, 0, 0, 0);
            if (ret != 0) {
                return ret;
            }

            // The native call takes four code slots. Prompts [0, 4, 5] give num 3, flag 2 and
            // slots 0, 4, 5, 0. An empty list keeps flag 3, num 0 and all slots 0.
            int[] param = new int[4];
            if (prompts != null) {
                num = prompts.length;
            }
            if (num > 0) {
                System.arraycopy(prompts, 0, param, 0, num);
                flag = 2;
            }
            return this.faceLiveness.native_FL_SetParamFromBytes(this.nativeHandle, flag, num, param[0], param[1], param[2], param[3]);
        } else {
            return -1;
        }
    }

    @Override
    public int detect(int[] ects, float[] config) {
        CertLogger.d("FaceDetectFlow", flowName + " setConfig");
        if (this.nativeHandle == 0) {
            return -1;
        }

        int ret = setLivenessInfoConfig(liveInfo);
        if (ret != 0) {
            return ret;
        }

        ret = setReflectionConfig(liveInfo);
        if (ret != 0) {
            return ret;
        }

        if (ects != null && ects.length != 0 && config != null && config.length != 0) {
            for (int i = 0; i < ects.length; ++i) {
                // Key 62's value is also added to wbFrameCount, truncated to int. A count of 30
                // and a value of 10.0 give 40, which lengthens both the pending timeout and the
                // sdkFrame cutoff.
                if (ects[i] == 62) {
                    this.wbFrameCount = (int) (this.wbFrameCount + config[i]);
                }
                ret = this.faceLiveness.native_FL_SetConfigFloat(this.nativeHandle, ects[i], config[i]);
                if (ret != 0) {
                    return ret;
                }
            }
        }

        return ret;
    }

    /**
     * Voice is switched on only when liveInfo or the model requests it, and then takes the value
     * of liveInfo.hasPendingResult. Otherwise voiceEnabled keeps its earlier value. The player is
     * created once and reused on later calls.
     */
    private void bindLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
        if (liveInfo != null) {
            if (liveInfo.enableVoice || this.flowConfig.getCertModel().facePromptAudioEnable) {
                this.voiceEnabled = liveInfo.hasPendingResult;
                if (this.audioPlayer == null) {
                    this.audioPlayer = SoundEffectPlayer.create();
                }
            }
        }
    }

    /**
     * Returns 0 without touching the native side when liveinfo or its config is null or disabled.
     * Otherwise it enables key 39. For a white balance config only, it then sends 40 = 0, 41 =
     * frame number, 42 = threshold and 43 = color + 1, stopping at the first failure.
     */
    private int setLivenessInfoConfig(LiveInfo liveinfo) {
        int ret = 0;
        if (liveinfo == null) {
            return 0;

        } else {
            LiveInfo.LivenessInfoConfig lic = liveinfo.livenessInfoConfig;
            if (lic == null || !lic.enable) {
                return 0;
            }

            CertLogger.d(TAG, flowName + " set liveness info config:enable");
            ret = this.faceLiveness.native_FL_SetConfigInt(this.nativeHandle, 39, 1);
            if (ret != 0) {
                return ret;
            }

            if (lic.detectType == LiveInfo.LivenessInfoConfig.DetectType.WHITE_BALANCE && ZeusTransformUtils.instanceOf(lic, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class)) {
                ret = this.faceLiveness.native_FL_SetConfigInt(this.nativeHandle, 40, 0);
                if (ret != 0) {
                    return ret;
                } else {
                    // wbFrameCount is set here before detect adds any key-62 values on top.
                    this.wbFrameCount = ((LiveInfo.LivenessInfoConfig.WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(lic, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin")).frameNumber;
                    ret = this.faceLiveness.native_FL_SetConfigInt(this.nativeHandle, 41, this.wbFrameCount);
                    if (ret != 0) {
                        return ret;
                    } else {
                        float threshold = (float) ((LiveInfo.LivenessInfoConfig.WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(lic, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin")).threshold;
                        ret = this.faceLiveness.native_FL_SetConfigFloat(this.nativeHandle, 42, threshold);
                        if (ret != 0) {
                            return ret;
                        } else {
                            // The color is shifted by one before sending, so a color of 0 goes out
                            // as 1.0. reportSetParams then runs whatever the last native call
                            // returned.
                            float color = ((LiveInfo.LivenessInfoConfig.WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(lic, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin")).color + 1;
                            ret = this.faceLiveness.native_FL_SetConfigFloat(this.nativeHandle, 43, color);
                            this.reportSetParams(lic);
                            return ret;
                        }
                    }
                }
            } else {
                return ret;
            }
        }
    }

    /**
     * When reflection is enabled, sends key 33 = 1, then 36 = the color count, then 34 = frames
     * per color, stopping at the first failure. Otherwise it sends 33 = 0.0 as a float.
     * extraConfig is dereferenced whenever liveinfo is non-null.
     */
    private int setReflectionConfig(LiveInfo liveinfo) {
        int ret = 0;
        if (liveinfo != null && liveinfo.extraConfig.enable) {
            CertLogger.d(TAG, flowName + " set reflection config:enable");
            ret = this.faceLiveness.native_FL_SetConfigInt(this.nativeHandle, 33, 1);
            if (ret != 0) {
                return ret;
            } else {
                CertLogger.d(TAG, flowName + " set reflection color count:" + liveinfo.extraConfig.arrayLength);
                ret = this.faceLiveness.native_FL_SetConfigInt(this.nativeHandle, 36, liveinfo.extraConfig.arrayLength);
                if (ret != 0) {
                    return ret;
                } else {
                    CertLogger.d(TAG, flowName + " set reflection per color frame:" + liveinfo.extraConfig.samplePosition);
                    ret = this.faceLiveness.native_FL_SetConfigInt(this.nativeHandle, 34, liveinfo.extraConfig.samplePosition);
                    return ret;
                }
            }
        } else {
            return this.faceLiveness.native_FL_SetConfigFloat(this.nativeHandle, 33, 0.0F);
        }
    }

    @Override
    public int processFrame(byte[] frame, int format, byte[] data, int frameWidth, int frameHeight) {
        if (!detecting) return -1;
        if (this.liveInfo == null) return -1;
        if (this.nativeHandle == 0) return -1;

        int ret;
        // -1 tells the predictor that no reflection color is showing. During reflection it carries
        // the color index, or -2 once the index runs past the last color.
        int flashDetectFlag = -1;
        int[] detectResults = new int[10];
        int[] smashInfo = new int[3];
        float[] motionPoints = new float[4];

        if (this.reflectionShowing) {
            CertLogger.d("FaceDetectFlow", flowName + " reflection showing,current frame:" + this.reflectionFrames);
            // Uses the frame count from earlier calls. reflectionFrames 7 with samplePosition 3
            // gives index 2; with arrayLength 2 that index is past the end and becomes -2.
            flashDetectFlag = (int) (this.reflectionFrames / (long) this.liveInfo.extraConfig.samplePosition);
            if (flashDetectFlag >= this.liveInfo.extraConfig.arrayLength) {
                flashDetectFlag = -2;
            }

            CertLogger.d("FaceDetectFlow", flowName + " reflection showing,current color index:" + flashDetectFlag);
        }

        // Returning here skips prediction, recording and every state change below until the flow
        // is finished.
        if (this.flowConfig.isNotFinished()) {
            return 0;
        }


        // The stride is frameWidth * 4, so the frame is read as four bytes per pixel. Results land
        // in detectResults, smashInfo and motionPoints.
        ret = this.faceLiveness.native_FL_doPredict(this.nativeHandle, frame, 0, frameWidth, frameHeight, frameWidth * 4, format, flashDetectFlag, detectResults, smashInfo, motionPoints);
        // Every predicted frame goes to the recorder, including frames whose prediction failed.
        flowHelper.onFrame(frame, frameWidth, frameHeight);
        if (ret != 0) {
            CertLogger.e(TAG, flowName + " doPredict failed:" + ret);
            return ret;
        } else {
            // Slots used below: 0 detect mode, 1 motion outcome, 2 used as frame count and face
            // state, 3 stage id, 4 display mode, 5 final result code, 6 actions done, 7 best-frame
            // flag, 8 reflection flag, 9 last critical motion index.
            int detectMode = detectResults[0];
            int motion = detectResults[1];
            int stage = detectResults[2];
            int id = detectResults[3];
            int displayMode = detectResults[4];
            int finalResultCode = detectResults[5];
            int actionDone = detectResults[6];
            int isBestFrame = detectResults[7] == 1 ? 1 : 0;
            // Overwritten from every frame, so the flashDetectFlag on the next call depends on
            // this frame's value.
            this.reflectionShowing = detectResults[8] == 1;
            int LastCritialMotionIndex = detectResults[9];
            this.motionPending = smashInfo[0] == 1;
            this.smashFrame = smashInfo[1];
            int lastPend = smashInfo[2] == 1 ? 1 : 0;
            // A best frame reported while reflection is showing is recorded as a native event.
            boolean flashDetectColor = isBestFrame != 0 && this.reflectionShowing;
            if (flashDetectColor) {
                this.onNativeEvent("best_frame", -1, "get best when reflection");
            }


            // Stage events compare id with lastStage, so this must run on every predicted frame to
            // catch each transition.
            this.reportWarmupStage(id, detectMode);

            String audioName = null;
            boolean withAnimation = false;
            if (id == -1) {
                CertLogger.d("FaceDetectFlow", flowName + " stage -1");
            } else {
                String text;
                // Stage 0 and reflection stage 5 show quality prompts from promptInfos. The first
                // stage-5 frame records reflectionStartTime, which reportReflectionStart later
                // turns into wait_duration.
                if (id == 0 || id == 5) {
                    if (id == 5) {
                        if (this.reflectionStartTime == 0L) {
                            this.reflectionStartTime = System.currentTimeMillis();
                        }
                    }

                    withAnimation = false;
                    if (displayMode != 0) {
                        // Prompt codes start at 101. displayMode 103 gives index 2, so
                        // promptInfos[2] becomes the text and actionIcons[2] the clip name.
                        // Out-of-range codes leave the text empty, which still clears the view
                        // when the previous prompt was non-empty.
                        int index = displayMode - 101;

                        text = "";
                        if (index >= 0 && index < this.promptInfos.length) {
                            text = this.promptInfos[index];
                            if (index < this.actionIcons.length) {
                                audioName = this.actionIcons[index];
                            }

                            boolean isSame = TextUtils.equals(this.lastPrompt, text);
                            if (!isSame) {
                                AutoTestManager.outputLog("prompt change" + text);
                            }

                            // A code is appended only when it differs from the last recorded one,
                            // so repeated frames of one prompt add a single entry.
                            if (this.promptCodes.isEmpty() || ((Integer) ZeusTransformUtils.preCheckCast(this.promptCodes.get(this.promptCodes.size() - 1), Integer.class, "com.bytedance.minigame.transfer.plugin")).intValue() != displayMode) {
                                this.promptCodes.add(displayMode);
                            }
                        }

                        // Empty text still updates lastPrompt and the view but is neither logged
                        // nor reported.
                        if (!TextUtils.equals(text, this.lastPrompt)) {
                            this.lastPrompt = text;
                            if (!TextUtils.isEmpty(text)) {
                                this.promptLog.append(text).append(",");
                                this.reportPrompt("0");
                            }

                            FaceDetectContract.FaceDetectConfig config = (new FaceDetectContract.FaceDetectConfig.Builder()).setFlowId(text).setFaceViewHeight(id).setDisplayMode(displayMode).setWithoutAnimation(withAnimation).setMotionPoints(motionPoints).setFrameCount(stage).build();
                            this.viewCallback.applyConfig(config);
                        }
                    }
                } else if (id == 2) {
                    // Action stage: the prompt starts as actionPrompts[detectMode] with the
                    // matching motionIcons clip, and may be replaced by a quality prompt for
                    // displayMode - 101.
                    AutoTestManager.outputLog("face detect success");
                    this.reportPrompt("1");
                    String prompt = "";
                    if (detectMode >= 0 && detectMode < this.actionPrompts.length) {
                        prompt = this.actionPrompts[detectMode];
                        if (detectMode < this.motionIcons.length) {
                            audioName = this.motionIcons[detectMode];
                        }

                        AutoTestManager.outputLog("prompt success" + this.actionPrompts[detectMode]);
                        this.viewCallback.setFaceState(stage);
                        this.viewCallback.showTip((String) null, actionDone, this.actionPrompts.length);
                    }

                    text = "";
                    int liveType = displayMode - 101;
                    // With prompt animation on, a non-empty promptInfos text replaces the action
                    // prompt and marks it animated. Otherwise the cycle tip is only drawn with the
                    // landmarks, and the action prompt stays.
                    if (this.flowConfig.getCertModel().facePromptAnimationEnable) {
                        if (liveType >= 0 && liveType < this.promptInfos.length) {
                            text = this.promptInfos[liveType];
                            // The clip switches only when an icon exists for this code; null
                            // entries keep the motion clip.
                            if (liveType < this.actionIcons.length && this.actionIcons[liveType] != null) {
                                audioName = this.actionIcons[liveType];
                            }
                        }

                        withAnimation = !TextUtils.isEmpty(text);
                        if (withAnimation) {
                            prompt = text;
                        }
                    } else {
                        if (liveType >= 0 && liveType < this.cycleTips.length) {
                            text = this.cycleTips[liveType];
                            if (liveType < this.cycleIcons.length && this.cycleIcons[liveType] != null) {
                                audioName = this.cycleIcons[liveType];
                            }
                        }

                        withAnimation = !TextUtils.isEmpty(text);
                        this.viewCallback.drawLandmarks(text, displayMode, motionPoints);
                    }

                    if (!TextUtils.equals(prompt, this.lastPrompt)) {
                        this.lastPrompt = prompt;
                        if (!TextUtils.isEmpty(prompt)) {
                            this.promptLog.append(prompt).append(",");
                            this.reportPrompt("0");
                        }

                        FaceDetectContract.FaceDetectConfig config = (new FaceDetectContract.FaceDetectConfig.Builder()).setFlowId(prompt).setDetectionMode(detectMode).setFaceViewHeight(id).setDisplayMode(displayMode).setWithoutAnimation(withAnimation).setMotionPoints(motionPoints).setFrameCount(stage).build();
                        this.viewCallback.applyConfig(config);
                    }
                } else if (id == 1) {
                    CertLogger.d("FaceDetectFlow", flowName + " stage 1");
                } else if (id >= 3) {
                    // Stage 3 and above reset the face state to 0; the end of the run is handled
                    // further down.
                    this.viewCallback.setFaceState(0);
                }

            }

            // Pending phase: sdkFrame counts pending frames from 0. The first frame starts
            // preview, sends the frame to the view, reports side-channel start and posts the
            // timeout after wbFrameCount * 120 ms, so 30 frames give 3600 ms.
            if (this.motionPending) {
                ++this.sdkFrame;
                if (this.sdkFrame == 0) {
                    this.startTime = System.currentTimeMillis();
                    this.viewCallback.startPreview();
                    this.viewCallback.onPreviewFrame(frame, frameWidth, frameHeight);
                    this.reportSideChannelStart();
                    this.timeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            // The task can run both from the main looper and directly from
                            // processFrame. Once the task has run or the native side reports the
                            // last pending frame, motionFinished makes any later run a no-op.
                            if (FaceDetectFlow.this.motionFinished) {
                                return;
                            }
                            FaceDetectFlow.this.motionFinished = true;

                            FaceDetectFlow.this.motionPending = false;
                            FaceDetectFlow.this.reportSideChannelResult(false, 0.0F, "timeout");
                            if (FaceDetectFlow.this.sdkFrame >= FaceDetectFlow.this.wbFrameCount + CertManager.getInstance().getMaxAttempts()) {
                                CertLogger.d("FaceDetectFlow", flowName + " motion detect finish with wb frame count down");

                            } else {
                                CertLogger.d("FaceDetectFlow", flowName + " motion detect finish with wb timeout");
                            }

                            FaceDetectFlow.this.onMotionSuccess(displayMode, LastCritialMotionIndex, true);
                        }
                    };
                    mHandler.postDelayed(this.timeoutTask, this.wbFrameCount * 120L);
                } else if (this.sdkFrame >= this.wbFrameCount + CertManager.getInstance().getMaxAttempts()) {
                    if (this.timeoutTask != null) {
                        mHandler.removeCallbacks(this.timeoutTask);
                        this.timeoutTask.run();
                        this.timeoutTask = null;
                    }

                    return finalResultCode;
                }


                // The native last-pending flag ends the phase normally: the timeout is cancelled,
                // preview stops, and motionFinished turns any later timeout run into a no-op.
                if (!this.motionFinished && lastPend != 0) {
                    if (this.timeoutTask != null) {
                        mHandler.removeCallbacks(this.timeoutTask);
                        this.timeoutTask = null;
                    }

                    this.viewCallback.stopPreview();
                    this.motionFinished = true;
                }
            } else if (this.sdkFrame > 0) {
                if (this.timeoutTask != null) {
                    mHandler.removeCallbacks(this.timeoutTask);
                    this.timeoutTask = null;
                }

                this.sdkFrame = -1;
                int[] sideChannelResult = new int[4];
                this.faceLiveness.native_FL_GetInfoDetectResult(this.nativeHandle, sideChannelResult);
                this.reportSideChannelResult(sideChannelResult[0] == 1, (float) sideChannelResult[2] / 100.0F, (String) null);
            }

            // During reflection the color comes from extraConfig.samples by frame index; otherwise
            // it stays the background color. The first reflection frame uses samples[0] and
            // reports the start.
            int reflectColor = this.flowConfig.getCertConfig().getBackgroundColor();
            if (this.reflectionShowing) {
                this.viewCallback.setFaceState(0);
                ++this.reflectionFrames;
                if (this.reflectionFrames == 1L) {
                    CertLogger.d("FaceDetectFlow", flowName + " reflection start");
                    this.reportReflectionStart();
                    reflectColor = this.liveInfo.extraConfig.samples[0];
                } else {
                    // reflectionFrames 6 with samplePosition 3 selects samples[2]. Past the last
                    // sample, reflectColor stays the background color, which the posted runnable
                    // then applies as a change.
                    flashDetectFlag = (int) (this.reflectionFrames / (long) this.liveInfo.extraConfig.samplePosition);
                    if (flashDetectFlag < this.liveInfo.extraConfig.samples.length) {
                        reflectColor = this.liveInfo.extraConfig.samples[flashDetectFlag];
                        CertLogger.d("FaceDetectFlow", flowName + " reflection change color, index:" + flashDetectFlag);
                    } else {
                        CertLogger.d("FaceDetectFlow", flowName + " reflection end,wait for minutes");
                    }
                }

                // Reflection overrides any clip and prompt chosen above with entry 6, the
                // keep-still clip and its prompt.
                audioName = this.motionIcons[6];

                FaceDetectContract.FaceDetectConfig config = (new FaceDetectContract.FaceDetectConfig.Builder()).setFlowId(this.actionPrompts[6]).build();
                this.viewCallback.applyConfig(config);
            } else if (this.reflectionFrames > 0L) {
                this.reflectionFrames = 0L;
                CertLogger.d("FaceDetectFlow", flowName + " reflection end");
                this.reportReflectionEnd();
            }

            // OR with -16777216 (0xFF000000) makes the color fully opaque, so 0x00FF0000 becomes
            // 0xFFFF0000 and compares equal to stored opaque colors.
            int realReflectColor = reflectColor | -16777216;
            // Copied into finals for the posted runnable, which runs later on the main looper.
            final String finalPromptIcon = audioName;
            final boolean finalWithAnimation = withAnimation;
            final int finalDisplayMode = displayMode;
            mHandler.post(new Runnable() {
                public void run() {
                    // A clip plays only when voice is on, the player exists and the name differs
                    // from the last one played. Its length becomes the view timer only when prompt
                    // audio is enabled and either animation is enabled or this prompt is not
                    // animated.
                    if (FaceDetectFlow.this.voiceEnabled && FaceDetectFlow.this.audioPlayer != null) {
                        if (finalPromptIcon != null) {
                            if (!TextUtils.equals(FaceDetectFlow.this.lastPromptAudio, finalPromptIcon)) {
                                FaceDetectFlow.this.lastPromptAudio = finalPromptIcon;
                                String path = "cert/prompt_audio/" + finalPromptIcon + ".mp3";
                                FaceDetectFlow.this.audioPlayer.playAsset((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(FaceDetectFlow.this.mContext, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), path);
                                if (FaceDetectFlow.this.flowConfig.getCertModel().facePromptAudioEnable && (FaceDetectFlow.this.flowConfig.getCertModel().facePromptAnimationEnable || !finalWithAnimation)) {
                                    FaceDetectFlow.this.viewCallback.updateTimer(SoundEffectPlayer.getAssetDuration((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(FaceDetectFlow.this.mContext, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), path));
                                }
                            }
                        }
                    }


                    // displayMode 112 forces full brightness, at most once per instance thanks to
                    // whiteFlashDone.
                    if (finalDisplayMode == 112 && !FaceDetectFlow.this.whiteFlashDone) {
                        FaceDetectFlow.this.setScreenBrightness(1.0F);
                        FaceDetectFlow.this.whiteFlashDone = true;
                    }

                    // Every color change also forces full brightness before the view receives the
                    // new color and the change is reported.
                    if (realReflectColor != FaceDetectFlow.this.reflectionColor) {
                        FaceDetectFlow.this.setScreenBrightness(1.0F);
                        FaceDetectFlow.this.reflectionColor = realReflectColor;
                        FaceDetectFlow.this.reportReflectionColor(FaceDetectFlow.this.reflectionColor);
                        FaceDetectFlow.this.viewCallback.setMotionState(FaceDetectFlow.this.reflectionColor);
                        CertLogger.d("FaceDetectFlow", "reflection set color:" + Integer.toHexString(FaceDetectFlow.this.reflectionColor));

                    }

                }
            });
            int curResultCode;
            // Motion 51 is a success for detectMode. It is recorded in liveInfo, the extreme frame
            // is cached when that is enabled, and the result is reported under the failMotionNames
            // entry.
            if (motion == 51) {
                CertLogger.d("FaceDetectFlow", flowName + " motion detect finish:success");
                curResultCode = detectMode;
                if (detectMode >= 0) {
                    if (detectMode < this.failMotionNames.length) {
                        this.liveInfo.recordMotion(detectMode, true);
                        if (this.liveInfo.enableExtremeImg) {
                            this.faceLiveness.native_FL_CacheMotionExtremeFrame(this.nativeHandle, detectMode);
                        }

                        this.reportResult(true, 0, displayMode, LastCritialMotionIndex, this.failMotionNames[curResultCode]);
                        AutoTestManager.outputLog("action success" + this.actionPrompts[curResultCode]);
                    }
                }
            } else if (motion == 52) {
                if (finalResultCode < this.failMessages.length) {
                    failedReason = this.failMessages[finalResultCode];
                }

                CertLogger.d("FaceDetectFlow", flowName + " motion detect finish:failed:" + failedReason);
                this.liveInfo.recordMotion(detectMode, false);

                String name = null;
                int lastOkMotion;
                if (detectMode >= 0 && detectMode < this.failMotionNames.length) {
                    name = this.failMotionNames[detectMode];
                } else {
                    lastOkMotion = this.liveInfo.getLastCompletedMotion();
                    if (lastOkMotion >= 0 && lastOkMotion < this.failMotionNames.length) {
                        name = this.failMotionNames[lastOkMotion];
                    }
                }

                this.reportResult(false, finalResultCode, displayMode, LastCritialMotionIndex, name);
                if (AutoTestManager.getInstance().isAutoTest()) {
                    if (detectMode >= 0 && detectMode < this.actionPrompts.length) {
                        AutoTestManager.outputLog("action fail" + this.actionPrompts[detectMode]);
                    } else {
                        AutoTestManager.outputLog("action fail category -1");
                    }
                }
            }

            // Stage 3 ends the run. detecting goes false, so later frames return -1 until
            // getErrorCode. finalResultCode 1 counts as success, and any other code goes to
            // onMotionFailed.
            if (id == 3) {
                this.detecting = false;
                if (finalResultCode == 1) {
                    CertLogger.d("FaceDetectFlow", flowName + " motion detect finish");
                    if (this.flowConfig.getCertModel().showFinishedFrame) {
                        this.viewCallback.onPreviewFrame(frame, frameWidth, frameHeight);
                    }

                    this.onMotionSuccess(displayMode, LastCritialMotionIndex, false);
                } else {
                    this.onMotionFailed(motion, displayMode, finalResultCode, LastCritialMotionIndex);
                }

                if (this.audioPlayer != null) {
                    this.audioPlayer.stop();
                }
            }

            return finalResultCode;
        }
    }

    /**
     * Fills fresh best-frame buffers on the video record, builds the SDK data from liveInfo, marks
     * the flow inactive, reports overall success and stops recording with upload. The stage-3 path
     * calls it with wbTimeout false and the pending timeout with true. The detectMode parameter
     * receives the last critical motion index.
     */
    private void onMotionSuccess(int displayMode, int detectMode, boolean wbTimeout) {
        this.viewCallback.applyConfig((new FaceDetectContract.FaceDetectConfig.Builder()).setFlowId(this.flowConfig.getCertModel().showFinishedFrame ? "已完成" : "").setFaceViewHeight(3).build());
        AutoTestManager.outputLog("action detect Success");
        // The large buffer is a fixed 1228800 bytes unless auto test supplies a width and height;
        // 100 by 50 gives 20000 bytes at four bytes per pixel. The small buffer is 250 * 250 * 4
        // bytes.
        byte[] largeBuffer = new byte[1228800];
        byte[] smallBuffer = new byte[250 * 250 * 4];
        byte[] bigBuffer = largeBuffer;
        if (AutoTestManager.getInstance().isAutoTest()) {
            int w = AutoTestManager.getInstance().getImageW();
            int h = AutoTestManager.getInstance().getImageH();
            bigBuffer = new byte[w * h * 4];
        }

        this.flowConfig.getVideoRecord().backImageData = bigBuffer;
        this.flowConfig.getVideoRecord().frontImageData = smallBuffer;
        int[] resbig = new int[2];
        int[] ressmall = new int[2];


        // The native call fills both buffers and writes two size values for each image into resbig
        // and ressmall, which are then copied to the video record.
        faceLiveness.native_FL_GetBestFrame(this.nativeHandle, bigBuffer, resbig, smallBuffer, ressmall);
        this.flowConfig.getVideoRecord().setImageSizes(resbig[0], resbig[1], ressmall[0], ressmall[1]);

        // Auto test passes a fixed timeout of 10 instead of liveInfo.livenessTimeout.
        int timeout = AutoTestManager.getInstance().isAutoTest() ? 10 : this.liveInfo.livenessTimeout;
        this.flowConfig.getVideoRecord().sdkData = this.faceLiveness.native_FL_GetSdkData(this.nativeHandle, timeout, this.liveInfo.getMotionRecordString(), this.liveInfo.enableExtremeImg, this.liveInfo.getFallbackMotionTypesString(), this.liveInfo.extraConfig.enable, this.liveInfo.extraConfig.arrayLength, this.liveInfo.extraConfig.samples, this.liveInfo.getMotionTypesString(), this.liveInfo.getPassedMotionsString(), this.liveInfo.livenessType, this.liveInfo.livenessInfoConfig != null && this.liveInfo.livenessInfoConfig.enable, wbTimeout, this.liveInfo.getExtraInfoJson());
        this.viewCallback.showTip(mContext.getString(R.string.byted_detect_actions_done), 0, 0);
        this.flowConfig.setLiveActive(false);
        this.reportResult(true, 0, displayMode, detectMode, "overall");
        // On a successful upload the view rotation is reset to 0; otherwise the error is shown
        // under a localized title.
        this.flowHelper.stopRecording(true, new FaceVideoRecorder.RecordResultCallback() {
            public void onResult(BDResponse response) {
                if (response.success) {
                    FaceDetectFlow.this.viewCallback.setDisplayRotation(0);
                } else {
                    String title = ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(FaceDetectFlow.this.mContext, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin")).getString(R.string.byted_video_upload_fail_title);
                    FaceDetectFlow.this.viewCallback.showMessage(title, response.errorMsg, response.errorCode);
                }

            }
        });
    }

    /**
     * Clears the prompt, saves the native log data, counts the interruption, and then either
     * retries with a fallback when liveInfo allows it, or ends the run with a dialog, a final
     * report and an optional log upload.
     */
    private void onMotionFailed(int motion, int displayMode, int finalResultCode, int detectMode) {
        this.viewCallback.applyConfig((new FaceDetectContract.FaceDetectConfig.Builder()).setFlowId("").setFaceViewHeight(3).setDisplayMode(-1).build());
        CertLogger.e("FaceDetectFlow", flowName + " motion detect failed:" + finalResultCode);
        this.flowConfig.getVideoRecord().logData = this.faceLiveness.native_FL_GetLogData(this.nativeHandle);

        this.reportPrompt("2");
        ++this.interruptCount;
        // Motion 53 sets failedReason from finalResultCode, checked against both ends of the
        // array, and sends an extra report tagged leave.
        if (motion == 53) {
            if (this.failMessages.length > finalResultCode && finalResultCode >= 0) {
                failedReason = this.failMessages[finalResultCode];
            }

            this.reportResult(false, finalResultCode, displayMode, detectMode, "leave");
        }

        AutoTestManager.outputLog("action detect fail " + finalResultCode);
        Pair<String, String> tips = buildFailureMessages(finalResultCode);
        String title = (String) ZeusTransformUtils.preCheckCast(tips.first, String.class, "com.bytedance.minigame.transfer.plugin");
        String tip = (String) ZeusTransformUtils.preCheckCast(tips.second, String.class, "com.bytedance.minigame.transfer.plugin");
        CertLogger.d("FaceDetectFlow", flowName + " final_result_code= " + finalResultCode + ", enableFaceDetectInfo= " + this.liveInfo.enableFaceDetectInfo);
        String logVersion;
        // Codes above 2 also upload the native quality log when enableFaceDetectInfo is on,
        // whichever way the retry decision below goes.
        if (finalResultCode > 2 && this.liveInfo.enableFaceDetectInfo) {
            Map<String, String> env = new HashMap<>();
            logVersion = this.faceLiveness.native_FL_GetQualityLog(this.nativeHandle);
            CertLogger.d("FaceDetectFlow", flowName + " qualityLog " + logVersion);
            env.put("face_detect_info", logVersion);
            this.flowConfig.getFlowHelper().uploadLog(new FaceLiveCallbacks.FaceLiveStartCallback() {
                public void onFaceLiveStart(BDResponse response) {
                    CertLogger.d("FaceDetectFlow", flowName + " reportFailedLog response = " + response.jsonBody);
                }
            }, UrlConstant.getLiveDetectUploadPath(this.flowConfig.getCertModel().useNewApi), "", this.flowConfig.addCommonParams(env));
        }

        // A fallback retry neither stops recording nor marks the flow inactive. The view gets
        // livenessTimeout through setLoadingProgress.
        if (this.liveInfo.shouldRetryWithFallback()) {
            ++this.fallbackCount;
            this.viewCallback.setLoadingProgress(this.liveInfo.livenessTimeout);
            this.reportFallback();
            this.flowConfig.logEvent("face_liveness_fallback", "face_detect_timestamp");
            CertLogger.d("FaceDetectFlow", flowName + " motion failed,auto retry");
        } else {
            if (this.liveInfo.enableExtremeImg) {
                this.faceLiveness.native_FL_ClearMotionExtremeFrame(this.nativeHandle);
            }

            CertLogger.d("FaceDetectFlow", flowName + " motion failed,show dialog");
            this.reportResult(false, finalResultCode, displayMode, detectMode, "overall");
            this.viewCallback.showMessage(title, tip, finalResultCode);
            this.flowConfig.logEvent("face_liveness_end", "face_detect_timestamp");
            // In log mode, codes 2, 3 and 9 also upload logData under a version header. The header
            // uses the flow's liveness type, or motion when the flow has no LiveInfo.
            if (this.shouldReportFailure(finalResultCode)) {
                LiveInfo liveInfo = this.flowConfig.getLiveInfo();
                logVersion = LiveInfo.buildVersionHeader(this.flowConfig.getVideoRecord().logData, liveInfo == null ? "motion" : liveInfo.livenessType);
                this.flowConfig.getFlowHelper().uploadLog(new FaceLiveCallbacks.FaceLiveStartCallback() {
                    public void onFaceLiveStart(BDResponse response) {
                        CertLogger.d("FaceDetectFlow", flowName + " reportFailedLog response = " + response.jsonBody);
                    }
                }, UrlConstant.getLiveDetectUploadPath(this.flowConfig.getCertModel().useNewApi), logVersion, this.flowConfig.addCommonParams((Map) null));
            }

            this.flowHelper.stopRecording(false, (FaceVideoRecorder.RecordResultCallback) null);
            this.flowConfig.setLiveActive(false);
        }
    }

    @Override
    public int getFaceCount() {
        int ret;
        if (this.detecting && this.liveInfo != null) {
            if (this.reflectionShowing) {
                this.reportReflectionEnd();
            }

            if (this.motionPending) {
                this.reportSideChannelResult(false, 0.0F, "user cancel");
            }

            if (this.liveInfo.isLogMode()) {
                this.flowConfig.getVideoRecord().logData = this.faceLiveness.native_FL_GetLogData(this.nativeHandle);
                LiveInfo liveInfo = this.flowConfig.getLiveInfo();
                String logVersion = LiveInfo.buildVersionHeader(this.flowConfig.getVideoRecord().logData, liveInfo == null ? "motion" : liveInfo.livenessType);
                this.flowConfig.getFlowHelper().uploadLog(new FaceLiveCallbacks.FaceLiveStartCallback() {
                    public void onFaceLiveStart(BDResponse response) {
                        CertLogger.d("FaceDetectFlow", flowName + " reportFailedLog response = " + response.jsonBody);
                    }
                }, UrlConstant.getLiveDetectUploadPath(this.flowConfig.getCertModel().useNewApi), logVersion, this.flowConfig.addCommonParams((Map) null));
            }
        }

        if (this.originalBrightness != -1.0F) {
            this.setScreenBrightness(this.originalBrightness);
        }

        if (this.audioPlayer != null) {
            this.audioPlayer.release();
        }
        // Dropping everything also stops the forced-brightness loop started in getErrorCode.
        mHandler.removeCallbacksAndMessages(null);
        if (this.nativeHandle == 0) {
            ret = -1;
        } else {
            // Cached extreme frames are cleared before the handle is released.
            this.faceLiveness.native_FL_ClearMotionExtremeFrame(this.nativeHandle);
            ret = this.faceLiveness.native_FL_ReleaseHandle(this.nativeHandle, CameraDisplay.debugEnabled, this.extraInfoPath);
            this.nativeHandle = 0L;
        }

        return ret;
    }

    @Override
    public int getErrorCode() {
        int ret;
        if (this.nativeHandle == 0) {
            ret = -1;
        } else {
            this.detecting = true;
            this.interruptCount = 0;
            this.promptLog.delete(0, this.promptLog.length());
            mHandler.removeCallbacksAndMessages(null);
            this.reflectionShowing = false;
            this.reflectionFrames = 0L;
            this.motionPending = false;
            this.motionFinished = false;
            this.sdkFrame = -1;
            this.startTime = 0;
            this.smashFrame = -1;
            this.lastStage = -2;
            this.flowHelper.reset();
            this.reflectionColor = this.flowConfig.getCertConfig().getBackgroundColor();
            mHandler.post(new Runnable() {
                public void run() {
                    FaceDetectFlow.this.viewCallback.setMotionState(FaceDetectFlow.this.reflectionColor);
                }
            });
            // With forceMaxBrightness, a runnable raises brightness to 1.0 whenever it is lower
            // and reposts itself every 1000 ms until the handler is cleared.
            if (this.liveInfo != null && this.liveInfo.forceMaxBrightness) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if (FaceDetectFlow.this.getScreenBrightness() < 1.0F) {
                            FaceDetectFlow.this.setScreenBrightness(1.0F);
                        }

                        mHandler.postDelayed(this, 1000L);
                    }
                });
            }

            ret = this.faceLiveness.native_FL_ResetHandle(this.nativeHandle, CameraDisplay.debugEnabled, this.extraInfoPath);
        }

        return ret;
    }

    /**
     * True only in log mode for codes 2, 3 and 9, the same codes that get specific texts in
     * buildFailureMessages.
     */
    private boolean shouldReportFailure(int code) {
        return this.liveInfo != null && this.liveInfo.isLogMode() && (code == 2 || code == 3 || code == 9);
    }

    @Override
    public int setOptions(Map<String, String> options) {
        Map<String, String> ops = (Map) ZeusTransformUtils.wrapperContextForParams(options, Map.class, "com.bytedance.minigame.transfer.plugin");


        if (CameraDisplay.debugEnabled && ops.containsKey("LogDumpPath")) {
            String path = (String) ZeusTransformUtils.preCheckCast(ops.get("LogDumpPath"), String.class, "com.bytedance.minigame.transfer.plugin");

            if (!TextUtils.isEmpty(path)) {
                // The path is cut at the last slash, so "/a/b/run.log" gives
                // "/a/b/extra_info.json".
                int indexSlash = path.lastIndexOf("/");
                String log_name = path.substring(indexSlash + 1, path.lastIndexOf("."));

                if (this.extraInfoPath.isEmpty()) {
                    this.extraInfoPath = path.substring(0, indexSlash) + "/extra_info.json";
                    File extraInfoFile = new File(this.extraInfoPath);
                    if (!extraInfoFile.exists()) {
                        try {
                            extraInfoFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return 0;
    }

    @Override
    public String getAttriName(int id) {
        return null;
    }

    @Override
    public String getExtraName(int id) {
        return null;
    }

    /**
     * Always false in this flow.
     */
    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getFailedReason() {
        return FaceDetectFlow.failedReason;
    }

    @Override
    public void sendEvent(String event, Bundle param) {
        if (!TextUtils.isEmpty(event)) {
            switch (event) {
                case "switch_voice":
                    this.handleVoiceSwitch(param);
                    break;
                case "on_back_press":
                    this.onBackPressed();
            }

        }
    }

    @Override
    public void setConfigPath(String errorStack) {
        this.errorStack = errorStack;
    }

    /**
     * Uploads the quality log when enabled. Then, if retries are allowed, it reads the native
     * stage log for -2 and sends it as the result event of the stage it names: -1 warmup, 0 wait
     * face, 1 pend, 2 action. JSON that fails to parse, or any other stage, sends nothing.
     */
    private void onBackPressed() {
        int stage;
        if (this.liveInfo != null && this.liveInfo.enableFaceDetectInfo) {
            Map<String, String> env = new HashMap<>();
            String qualityLog = this.faceLiveness.native_FL_GetQualityLog(this.nativeHandle);
            CertLogger.d("FaceDetectFlow", "qualityLog " + qualityLog);
            env.put("face_detect_info", qualityLog);
            this.flowConfig.getFlowHelper().uploadLog(new FaceLiveCallbacks.FaceLiveStartCallback() {
                public void onFaceLiveStart(BDResponse response) {
                    CertLogger.d("FaceDetectFlow", "reportFailedLog response = " + response.jsonBody);
                }
            }, UrlConstant.getLiveDetectUploadPath(this.flowConfig.getCertModel().useNewApi), "", this.flowConfig.addCommonParams(env));
        }

        if (CertManager.getInstance().isAllowRetry()) {
            String logInfo_str = this.faceLiveness.native_FL_GetStageLogInfo(this.nativeHandle, -2);
            CertLogger.d("FaceDetectFlow", "stage log info:" + logInfo_str);
            try {
                JSONObject logInfo2 = new JSONObject(logInfo_str);
                if (logInfo2.has("stage")) {
                    stage = logInfo2.getInt("stage");
                    switch (stage) {
                        case -1:
                            this.flowConfig.onEvent("face_warmup_result", logInfo2);
                            CertLogger.d("FaceDetectFlow", "on back press with face_warmup_result");
                            return;
                        case 0:
                            this.flowConfig.onEvent("face_waitface_result", logInfo2);
                            CertLogger.d("FaceDetectFlow", "on back press with face_waitface_result");
                            return;
                        case 1:
                            this.flowConfig.onEvent("face_pend_result", logInfo2);
                            CertLogger.d("FaceDetectFlow", "on back press with face_pend_result");
                            return;
                        case 2:
                            this.flowConfig.onEvent("face_action_result", logInfo2);
                            CertLogger.d("FaceDetectFlow", "on back press with face_action_result");
                            return;
                        default:
                            break;
                    }
                }
            } catch (Exception var4) {
            }
        }
    }

    private void handleVoiceSwitch(Bundle args) {
        // Bundle.getBoolean yields false when open_voice is absent, which turns voice off. Turning
        // it off stops playback at once, while turning it on only affects clips chosen on later
        // frames.
        this.voiceEnabled = args.getBoolean("open_voice");
        if (!this.voiceEnabled && this.audioPlayer != null) {
            this.audioPlayer.stop();
        }

    }

    /**
     * 上报结果
     *
     * @param success
     * @param code
     * @param wbTimeout
     */
    @Override
    public void onStatusChanged(boolean success, int code, String wbTimeout) {
        // Delegates with both prompt codes set to 0. The string argument becomes detection_type
        // when it is non-empty.
        this.reportResult(success, code, 0, 0, wbTimeout);
    }

    /**
     * 上报结果
     *
     * @param success
     * @param code
     * @param displayMode
     * @param LastCritialMotionIndex
     * @param wbTimeout
     */
    public void reportResult(boolean success, int code, int displayMode, int LastCritialMotionIndex, String wbTimeout) {
        // fail_reason is read from the static failedReason, so it carries the most recently set
        // failure text. action_done is added only when liveInfo is bound.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", success ? "success" : "fail");
            jsonObject.put("fail_reason", success ? "" : failedReason);
            jsonObject.put("error_code", code);
            if (!TextUtils.isEmpty(wbTimeout)) {
                jsonObject.put("detection_type", wbTimeout);
            }

            jsonObject.put("interrupt_times", this.interruptCount);

            if (this.liveInfo != null) {
                jsonObject.put("action_done", liveInfo.getPassedMotionsString());
            }

            jsonObject.put("prompt_info", this.promptLog.toString());
            jsonObject.put("prompt_code", displayMode);
            jsonObject.put("prompt_code_wo_smooth", LastCritialMotionIndex);
            this.flowConfig.onEvent("face_detection_live_result", jsonObject);
        } catch (JSONException var2) {
            var2.printStackTrace();
        }

    }

    /**
     * 上报提示
     *
     * @param result
     */
    private void reportPrompt(String result) {
        // Result "0" sends the current prompt log on each prompt change. Any other result, "1" on
        // action start or "2" on failure, is sent only when promptCodes is non-empty, after which
        // the codes are cleared so the next stage starts a new list.
        try {
            if (result.equals("0")) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("prompt_info", this.promptLog.toString());
                jsonObject.put("prompt_result", result);
                this.flowConfig.onEvent("face_detection_prompt", jsonObject);
            } else {
                int i;
                if (this.promptCodes.size() != 0) {
                    try {
                        int len = this.promptCodes.size();
                        JSONArray array = new JSONArray();

                        for (i = 0; i < len; ++i) {
                            Integer code = (Integer) ZeusTransformUtils.preCheckCast(this.promptCodes.get(i), Integer.class, "com.bytedance.minigame.transfer.plugin");
                            if (code != null) {
                                array.put(code);
                            }
                        }

                        JSONObject promptObj = new JSONObject();
                        promptObj.put("prompt_info", this.promptLog.toString());
                        promptObj.put("prompt_result", result);
                        this.flowConfig.onEvent("face_detection_prompt", promptObj);
                    } catch (JSONException var6) {
                        var6.printStackTrace();
                    }

                    this.promptCodes.clear();
                }
            }
        } catch (Exception var7) {
            var7.printStackTrace();
        }

    }

    /**
     * fallback_reason is the name of the last completed motion, or null when it is out of range.
     * JSONObject.put with a null value removes the key, so the field is then absent.
     */
    private void reportFallback() {
        String name = null;

        try {
            int lastOkMotion = this.liveInfo.getLastCompletedMotion();
            if (lastOkMotion >= 0 && lastOkMotion < this.failMotionNames.length) {
                name = this.failMotionNames[lastOkMotion];
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fallback_reason", name);
            jsonObject.put("fallback_cnt", String.valueOf(this.fallbackCount));
            this.flowConfig.onEvent("face_detection_fallback", jsonObject);
        } catch (Exception var3) {
            var3.printStackTrace();
        }

    }

    /**
     * Emits start and result events on stage transitions by comparing stage with lastStage, but
     * only when retries are allowed, and lastStage is updated only in that case. Going from -2 to
     * -1 sends face_warmup_start; going from -1 to 0 sends face_warmup_result with result success
     * and then face_waitface_start.
     */
    private void reportWarmupStage(int stage, int motion) {
        if (CertManager.getInstance().isAllowRetry()) {
            if (this.lastStage == -2 && stage == -1) {
                this.flowConfig.onEvent("face_warmup_start", (JSONObject) null);
                CertLogger.d("FaceDetectFlow", "face warmup start");
            } else if (this.lastStage == -1 && stage != -1) {
                try {
                    String info = this.faceLiveness.native_FL_GetStageLogInfo(this.nativeHandle, -1);
                    JSONObject data = new JSONObject(info);
                    data.put("result", "success");
                    flowConfig.onEvent("face_warmup_result", data);
                    CertLogger.d("FaceDetectFlow", "face_warmup_result:" + info);
                } catch (Exception e) {
                }

            }

            // Result events add fail_reason from buildFailureMessages when the native log has a
            // result_code; code 2, for example, gets the no-face title.
            if (this.lastStage != 0 && stage == 0) {
                this.flowConfig.onEvent("face_waitface_start", (JSONObject) null);
                CertLogger.d("FaceDetectFlow", "face waitface start");
            } else if (this.lastStage == 0 && stage != 0) {
                try {
                    String info = this.faceLiveness.native_FL_GetStageLogInfo(this.nativeHandle, 0);
                    JSONObject data = new JSONObject(info);
                    if (data.has("result_code")) {
                        int code = data.getInt("result_code");
                        data.put("fail_reason", buildFailureMessages(code).first);
                    }

                    this.flowConfig.onEvent("face_waitface_result", data);
                    CertLogger.d("FaceDetectFlow", "face waitface result:" + info);
                } catch (Exception var5) {
                }

            }

            // Entering action stage 2 from pend stage 1 first sends the pend result.
            // detection_type maps native codes 4 and 5 back to 2 and 3, undoing the mapping in
            // setLiveInfo.
            if (this.lastStage != 2 && stage == 2) {
                if (this.lastStage == 1) {
                    try {
                        String info = this.faceLiveness.native_FL_GetStageLogInfo(this.nativeHandle, 1);
                        JSONObject data = new JSONObject(info);
                        if (data.has("result_code")) {
                            int code = data.getInt("result_code");
                            data.put("fail_reason", buildFailureMessages(code).first);
                        }

                        this.flowConfig.onEvent("face_pend_result", data);
                        CertLogger.d("FaceDetectFlow", "face pend result:" + info);
                    } catch (Exception var8) {
                    }
                }

                JSONObject data = new JSONObject();
                if (motion == 4 || motion == 5) {
                    motion -= 2;
                }

                try {
                    data.put("detection_type", motion);
                } catch (Exception var7) {
                }

                this.flowConfig.onEvent("face_action_start", data);
                CertLogger.d("FaceDetectFlow", "face action start");
            } else if (this.lastStage == 2 && stage != 2) {
                try {
                    String info = this.faceLiveness.native_FL_GetStageLogInfo(this.nativeHandle, 2);
                    JSONObject data = new JSONObject(info);
                    if (data.has("result_code")) {
                        int code = data.getInt("result_code");
                        data.put("fail_reason", buildFailureMessages(code).first);
                    }

                    this.flowConfig.onEvent("face_action_result", data);
                    CertLogger.d("FaceDetectFlow", "face action result:" + info);
                } catch (Exception var6) {
                }

                // Going from action back to pend opens the next pend stage; this is the only place
                // pend start is sent.
                if (stage == 1) {
                    this.flowConfig.onEvent("face_pend_start", (JSONObject) null);
                    CertLogger.d("FaceDetectFlow", "face pend start");
                }
            }

            this.lastStage = stage;
        }
    }

    private void reportReflectionStart() {
        // wait_duration is the time since the first stage-5 frame. getErrorCode does not reset
        // reflectionStartTime, so later attempts measure from that first frame.
        long interval = System.currentTimeMillis() - this.reflectionStartTime;
        JSONObject object = new JSONObject();

        try {
            object.put("color_array", Arrays.toString(this.liveInfo.extraConfig.samples));
            object.put("color_count", String.valueOf(this.liveInfo.extraConfig.arrayLength));
            object.put("wait_duration", interval);
        } catch (Exception var5) {
        }

        this.flowConfig.onEvent("face_reflection_start", object);
        this.flowConfig.logEvent("face_reflection_start", "face_detect_timestamp");
    }

    private void reportReflectionColor(int color) {
        JSONObject object = new JSONObject();

        try {
            // Masking with 16777215 (0xFFFFFF) removes the alpha byte, so 0xFFFF0000 is sent as
            // "ff0000". The index is the same reflectionFrames / samplePosition value that
            // processFrame uses.
            object.put("show_color", Integer.toHexString(16777215 & color));
            object.put("reflection_show_frames", this.reflectionFrames);
            object.put("reflection_color_index", (int) (this.reflectionFrames / (long) this.liveInfo.extraConfig.samplePosition));
        } catch (Exception var4) {
        }

        this.flowConfig.onEvent("face_reflection_color_change", object);
        this.flowConfig.logEvent("face_reflection_color_change", "face_detect_timestamp");
    }

    private void reportReflectionEnd() {
        this.flowConfig.onEvent("face_reflection_end", (JSONObject) null);
        this.flowConfig.logEvent("face_reflection_end", "face_detect_timestamp");
    }

    /**
     * Called only from setLivenessInfoConfig after the enable check has passed, so switch is
     * always 1 here.
     */
    private void reportSetParams(LiveInfo.LivenessInfoConfig config) {
        if (config == null) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("switch", 1);
            if (config.detectType == LiveInfo.LivenessInfoConfig.DetectType.WHITE_BALANCE && ZeusTransformUtils.instanceOf(config, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class)) {
                LiveInfo.LivenessInfoConfig.WhiteBalanceConfig wbConfig = (LiveInfo.LivenessInfoConfig.WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(config, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin");
                object.put("detect_type", "white_balance");
                object.put("color", wbConfig.getColorName());
                object.put("frame_num", wbConfig.frameNumber);
                object.put("thresh", wbConfig.threshold);
            }
        } catch (Exception var5) {
        }

        this.flowConfig.onEvent("face_side_channel_detect_set_params", object);
    }

    /**
     * Skipped when there is no side-channel config. switch reflects the enable flag, and white
     * balance details are added when the type and class match.
     */
    private void reportSideChannelStart() {
        if (this.liveInfo.livenessInfoConfig == null) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("switch", this.liveInfo.livenessInfoConfig.enable ? 1 : 0);
            if (this.liveInfo.livenessInfoConfig.detectType == LiveInfo.LivenessInfoConfig.DetectType.WHITE_BALANCE && ZeusTransformUtils.instanceOf(liveInfo.livenessInfoConfig, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class)) {
                LiveInfo.LivenessInfoConfig.WhiteBalanceConfig wbConfig = (LiveInfo.LivenessInfoConfig.WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(liveInfo.livenessInfoConfig, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin");
                object.put("detect_type", "white_balance");
                object.put("color", wbConfig.getColorName());
                object.put("frame_num", wbConfig.frameNumber);
                object.put("thresh", wbConfig.threshold);
            }
        } catch (Exception var5) {
        }

        this.flowConfig.onEvent("face_side_channel_detect_start", object);
        this.flowConfig.logEvent("face_side_channel_detect_start", "face_detect_timestamp");
    }

    /**
     * result is 0 for a pass and 1 for a failure. Failures carry the reason, smashFrame, sdkFrame
     * and errorStack when it is set. duration is measured from startTime, which is set on the
     * first pending frame.
     */
    private void reportSideChannelResult(boolean isPass, float mouthConf, String timeout) {
        JSONObject object = new JSONObject();

        try {
            object.put("result", isPass ? 0 : 1);
            if (isPass) {
                object.put("score", mouthConf);
            } else {
                object.put("fail_reason", timeout);
                object.put("smash_frame", this.smashFrame);
                object.put("sdk_frame", this.sdkFrame);
                if (!TextUtils.isEmpty(this.errorStack)) {
                    object.put("error_stack", this.errorStack);
                }
            }

            if (this.liveInfo.livenessInfoConfig != null) {
                object.put("switch", this.liveInfo.livenessInfoConfig.enable ? 1 : 0);
                if (this.liveInfo.livenessInfoConfig.detectType == LiveInfo.LivenessInfoConfig.DetectType.WHITE_BALANCE) {
                    LiveInfo.LivenessInfoConfig.WhiteBalanceConfig wbConfig = (LiveInfo.LivenessInfoConfig.WhiteBalanceConfig) ZeusTransformUtils.preCheckCast(this.liveInfo.livenessInfoConfig, LiveInfo.LivenessInfoConfig.WhiteBalanceConfig.class, "com.bytedance.minigame.transfer.plugin");
                    object.put("detect_type", "white_balance");
                    object.put("color", wbConfig.getColorName());
                    object.put("frame_num", wbConfig.frameNumber);
                    object.put("thresh", wbConfig.threshold);
                }
            }

            object.put("duration", System.currentTimeMillis() - this.startTime);
        } catch (Exception var7) {
        }

        this.flowConfig.onEvent("face_side_channel_detect_result", object);
        this.flowConfig.logEvent("face_side_channel_detect_result", "face_detect_timestamp");
    }

    private void onNativeEvent(String event, int code, String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("event", event);
            object.put("code", code);
            object.put("message", message);

        } catch (Exception var3) {

        }

        // The event is sent even if filling the object failed, carrying whatever fields were set.
        this.flowConfig.onEvent("face_detection_native_event", object);
    }

    /**
     * Defaults to a generic failure title and an ask-to-act-correctly message. Code 3 uses the
     * action-timeout texts with livenessTimeout formatted in (10 when liveInfo is null). Code 2
     * uses no-face with over-time, and code 9 uses no-face with a quality message.
     */
    private Pair<String, String> buildFailureMessages(int failureCode) {
        String title = mContext.getString(R.string.byted_detect_failure);
        String message = mContext.getString(R.string.byted_please_action_correctly);
        if (failureCode == 3) {
            title = mContext.getString(R.string.byted_action_over_time);
            int timeout = liveInfo == null ? 10 : liveInfo.livenessTimeout;
            message = mContext.getString(R.string.byted_please_action_in_time, timeout);
        } else if (failureCode == 2) {
            title = mContext.getString(R.string.byted_detect_no_face);
            message = mContext.getString(R.string.byted_detect_over_time);
        } else if (failureCode == 9) {
            title = mContext.getString(R.string.byted_detect_no_face);
            message = mContext.getString(R.string.byted_detect_quality_error);
        }

        return new Pair<>(title, message);
    }

    /**
     * Applies only when mContext is an Activity, and only to its window. 1.0 is full brightness,
     * and -1 hands control back to the system setting.
     */
    private void setScreenBrightness(float brightness) {
        if (ZeusTransformUtils.instanceOf(mContext, Activity.class)) {
            Window window = ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.preCheckCast(mContext, Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.screenBrightness = brightness;
            window.setAttributes(layoutParams);
        }
    }

    private float getScreenBrightness() {
        return ZeusTransformUtils.instanceOf(mContext, Activity.class) ? ZeusTransformUtils.getWindow((Activity) ZeusTransformUtils.preCheckCast(mContext, Activity.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin").getAttributes().screenBrightness : -1.0F;
    }

    /**
     * Stage ids that processFrame and reportWarmupStage compare the native stage against. FINISH
     * ends the run and REFLECTION marks the reflection wait.
     */
    public interface StageCode {
        int WARMUP = -1;
        int NONE = -2;
        int WAIT_FACE = 0;
        int PEND = 1;
        int ACTION = 2;
        int FINISH = 3;
        int REFLECTION = 5;
    }
}
