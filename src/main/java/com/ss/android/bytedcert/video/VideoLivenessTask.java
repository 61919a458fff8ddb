/*
 * Runs a video liveness check. A native FaceLiveness handle rates sampled camera frames, and the
 * task records an MP4 while the user follows the "read number" prompt. init copies the model, sets
 * up the handle and prompt views, and registers recorder callbacks. processFrame then drives a
 * state machine: IDLE, then RECORDING (startRecording), then DETECTING (onPrepared), then
 * INTERRUPTED (wrong prompt or timeout), then back to IDLE (onStopped). On that last step the file
 * is uploaded or deleted. The volatile fields are shared between the frame callers, a pool thread
 * that feeds the encoder, and Runnables posted to tipView, so most UI changes are posted rather
 * than made directly.
 */
package com.ss.android.bytedcert.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.FaceLiveController;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.dialog.DialogResultListener;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.media.encoder.EncoderRecorder;
import com.ss.android.bytedcert.media.encoder.VideoRecorder;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.util.CertLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 录制视频动作检测
 */
public class VideoLivenessTask extends FaceDetector {
    static final String TAG = "VideoLivenessTask";
    static final String LIVENESS_NAME = "VideoLiveness";

    /**
     * Codes passed to getAttriName and getExtraName to pick dialog texts; FAIL_UPLOAD is also
     * handed to the controller along with the recorded video path.
     */
    public interface FailCodes {
        int FAIL_VIDEO = 4;

        /**
         * 超时失败
         */
        int FAIL_OVER_TIME = 2;

        /**
         * 上传失败
         */
        int FAIL_UPLOAD = 3;
    }

    /**
     * Values of the volatile state field. Only DETECTING makes processFrame feed frames to the
     * encoder, and only IDLE lets a new recording start.
     */
    private interface RecordState {
        /**
         * 无效状态， 非检测阶段
         */
        int STATE_IDLE = 0;
        /**
         * 录制中
         */
        int STATE_RECORDING = 1;
        /**
         * 动作检测阶段， 录制视频
         */
        int STATE_DETECTING = 2;
        /**
         * 动作检测中断
         */
        int STATE_INTERRUPTED = 3;
    }

    private Context mContext;
    private FaceLiveness faceLiveness = null;
    private TextView promptView;

    final String modelDir = "res/action_liveness/";

    /**
     * Native handle; 0 means it was never created or has been released. Every method that calls
     * native code returns -1 while it is 0.
     */
    private volatile long handle = 0;
    private String nativeParam;
    private byte[] frameBuffer;

    private String promptText;
    private String numberSequence;
    private String defaultCode;
    private FaceLiveController uploadCallback;
    private String videoPath;
    private TextView tipView;
    /**
     * Position in numberSequence of the digit shown last. showNumberStep advances it and
     * hideNumber resets it to 0.
     */
    private int numberIndex;
    /**
     * When false, processFrame still feeds the encoder during DETECTING but skips quality analysis
     * and returns -1.
     */
    private volatile boolean detecting;
    private VideoRecorder videoRecorder;
    private volatile int state;
    private Runnable numberTask;
    private DialogResultListener failDialog;
    private volatile int interruptCount;
    private int lastQuality;
    /**
     * Time of the last analysed frame. Frames arriving within 500 ms of it are skipped, so at most
     * about two frames per second reach native code.
     */
    private long lastFrameTime;
    /**
     * Time of the first analysed frame after init or reset, with 0 meaning not yet set. The 30000
     * ms total-time limits are measured from it.
     */
    private long startTime;
    private String[] promptTexts;
    /**
     * Null until the first report, so the first reportPromptResult call always sends an event.
     */
    private Boolean lastPromptResult;
    /**
     * Set by stopRecord just before closing the recorder. onStopped reads it to choose between
     * uploading and deleting the file.
     */
    private boolean uploadAfterStop;
    private Runnable timeoutTask;
    private FaceDetectFlow flow;

    private final String[] actionNames = {"blink", "open_mouth", "nod", "shake_head"};
    private final String[] resultMessages = {"\u68c0\u6d4b\u5c1a\u672a\u5b8c\u6210", "\u68c0\u6d4b\u6210\u529f",
            "\u8d85\u65f6\u672a\u68c0\u6d4b\u5230\u7b2c\u4e00\u5f20\u6709\u6548\u4eba\u8138",
            "\u5355\u4e2a\u52a8\u4f5c\u8d85\u65f6",
            "\u4eba\u8138\u4e22\u5931\u8d85\u8fc7\u6700\u5927\u5141\u8bb8\u6b21\u6570",
            "\u4eba\u8138REID\u8d85\u65f6",
            "\u505a\u9519\u52a8\u4f5c\uff0c\u53ef\u80fd\u662f\u89c6\u9891\u653b\u51fb",
            "\u9759\u9ed8\u6d3b\u4f53\u68c0\u6d4b\u5931\u8d25", "\u8fc7\u7a0b\u4e2d\u4eba\u8138\u4e0d\u4e00\u81f4"};

    public static String failedReason;

    public VideoLivenessTask() {
        promptText = "";
        defaultCode = "0";
        nativeParam = "";

        lastQuality = -1;
        lastFrameTime = 0;
        startTime = 0;
        numberSequence = "0000";
        numberIndex = 0;

        promptHistory = new ArrayList<>();
    }

    /**
     * Returns 0 on success, 1 for a missing flow id, a wrong flow type or a failed handle
     * creation, or the native SetModule error. The context must be an Activity that also
     * implements DialogResultListener and FaceLiveController, because it is cast to all three.
     */
    @Override
    public int init(Context context, Bundle args) {
        mContext = context;
        failDialog = (DialogResultListener) context;
        uploadCallback = (FaceLiveController) context;
        String flowId = args.getString("flow_id");
        if (TextUtils.isEmpty(flowId)) {
            CertLogger.e(TAG, "args error");
            return 1;
        }
        // The flow is looked up by id in the manager's preloaded models and must be a
        // FaceDetectFlow, whose config and events are used throughout.
        CertEventListener flowObj = ByteCertManager.getInstance().getPreloadModel(flowId);
        if (!(flowObj instanceof FaceDetectFlow)) {
            CertLogger.e(TAG, "flow error");
            return 1;
        }
        this.flow = (FaceDetectFlow) flowObj;

        Resources resource = mContext.getResources();
        promptTexts = resource.getStringArray(R.array.byted_liveness_prompt_info);
        // handler
        faceLiveness = new FaceLiveness();
        handle = faceLiveness.native_FL_CreateHandler();
        if (handle == 0) {
            CertLogger.d(TAG, "Create handle err: " + handle);
            return 1;
        }

        // The model is copied from assets into the files directory only if it is absent, and
        // native code loads it from that copy.
        String modelPath = modelDir + FaceLiveness.native_FL_GetModelName();
        FileUtils.copyAssetIfAbsent(context, modelPath);
        modelPath = FileUtils.getFilePathInFilesDir(context, modelPath);
        int ret = faceLiveness.native_FL_SetModule(handle, modelPath);
        if (ret != 0) {
            CertLogger.e(TAG, " err SetModle in FaceLiveness, code: " + ret);
            // On error -5 the copied model file is deleted, so the next init copies it again from
            // assets.
            if (ret == -5) {
                File file = new File(modelPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            return ret;
        }

        promptView = ((Activity) context).findViewById(R.id.tv_task_board);
        float textSize = flow.getCertConfig().getTextSize();
        if (textSize > 0) {
            promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        float circleSize = UiUtils.getCircleSize(context);
        float screenRatio = (float) com.bytedance.common.utility.UiUtils.getScreenHeight(context) / (float) com.bytedance.common.utility.UiUtils.getScreenWidth(context);
        // The prompt is placed above the circle. Its offset is the circle size plus 50 dp on
        // screens with a height/width ratio below 1.6, otherwise plus 82 dp; for example 1920/1080
        // ≈ 1.78 takes the 82 dp branch.
        if (screenRatio < 1.6f) {
            promptView.setTranslationY(-(int)(circleSize + com.bytedance.common.utility.UiUtils.dpToPx(context, 50.0F)));
        } else {
            promptView.setTranslationY(-(int)(circleSize + com.bytedance.common.utility.UiUtils.dpToPx(context, 82.0F)));
        }
        promptView.setVisibility(View.VISIBLE);
        ThemeConfig certConfig = flow.getCertConfig();
        promptView.setTextColor(certConfig.getTextColor());

        tipView = ((Activity) context).findViewById(R.id.tv_tip_under_cicle);
        tipView.setTranslationY((int)(circleSize + com.bytedance.common.utility.UiUtils.dpToPx(context, 50.0F)));
        tipView.setVisibility(View.VISIBLE);
        tipView.setTextColor(certConfig.getTextColor());
        detecting = true;

        videoRecorder = new EncoderRecorder();

        // Starting lastFrameTime 500 ms in the future means the first frame is analysed no earlier
        // than 1000 ms after init.
        lastFrameTime = System.currentTimeMillis() + 500;
        startTime = 0;
        numberIndex = 0;
        interruptCount = 0;
        uploadAfterStop = false;

        // The recorder calls onPrepared once it is ready. That starts the digit display after 1 s
        // and arms the 6 s timeout that ends recording with upload, and only then is the state set
        // to DETECTING so frames begin feeding.
        videoRecorder.setListener(new VideoRecorder.RecorderListener() {
            @Override
            public void onPrepared() {
                tipView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNumberStep();
                    }
                }, 1000);

                // With the default four digits, digits appear at 1, 2, 3 and 4 s and detection
                // stops at 5 s. At 6 s this task stops recording and asks for upload.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        detecting = false;
                        state = RecordState.STATE_INTERRUPTED;
                        stopRecord(true);
                    }
                };
                tipView.postDelayed(timeoutTask, 6000);

                state = RecordState.STATE_DETECTING;
            }

            // After the recorder closes, the file is uploaded only if stopRecord was called with
            // upload true; otherwise the partial video is deleted. Either way the state returns to
            // IDLE so a new recording can start.
            @Override
            public void onStopped() {
                if (uploadAfterStop) {
                    uploadVideo();
                } else {
                    FileUtils.deleteFile(videoPath);
                }
                state = RecordState.STATE_IDLE;
            }
        });
        return 0;
    }

    /**
     * Cancels the pending upload timeout, then releases the native handle and clears it, so later
     * calls return -1. A second call also returns -1 without touching native code.
     */
    @Override
    public int getFaceCount() {
        if (handle == 0) {
            return -1;
        }
        tipView.removeCallbacks(timeoutTask);
        int result = faceLiveness.native_FL_ReleaseHandle(handle, CameraDisplay.debugEnabled, nativeParam);
        handle = 0;
        return result;
    }

    /**
     * Resets the native handle and the same counters that init sets, including the 500 ms head
     * start, so the next check runs like a fresh one. The recording state and prompt history are
     * not touched.
     */
    @Override
    public int getErrorCode() {
        if (handle == 0) {
            return -1;
        }
        detecting = true;
        lastFrameTime = System.currentTimeMillis() + 500;
        startTime = 0;
        numberIndex = 0;
        interruptCount = 0;
        uploadAfterStop = false;
        return faceLiveness.native_FL_ResetHandle(handle, CameraDisplay.debugEnabled, nativeParam);
    }

    @Override
    public String getName() {
        return LIVENESS_NAME;
    }

    @Override
    public int setOptions(Map<String, String> options) {
        return 0;
    }

    /**
     * A non-empty randomNumber replaces the digits to read even when the handle is 0. The timeout
     * is then passed to native code along with fixed values.
     */
    @Override
    public int setLiveInfo(LiveInfo liveInfo) {
        if (!TextUtils.isEmpty(liveInfo.randomNumber)) {
            numberSequence = liveInfo.randomNumber;
        }
        int timeoutTime = liveInfo.livenessTimeout;
        CertLogger.d("debug1 face liveness", "SetParam");
        if (handle == 0) {
            return -1;
        }
        int ret;
        ret = faceLiveness.native_FL_SetParamFromBytes(handle, 1, 1, timeoutTime, 0, 0, 0);
        if (ret != 0) {
            return ret;
        }
        return 0;
    }

    /**
     * Applies each command with the param at the same index, stopping at the first nonzero native
     * result. params must have at least as many entries as commands.
     */
    @Override
    public int detect(int[] commands, float[] params) {
        CertLogger.d("debug1 face liveness", "SetParam");
        if (handle == 0) {
            return -1;
        }

        int ret;
        if (commands != null && commands.length != 0 && params != null && params.length != 0) {
            for (int i = 0; i < commands.length; i++) {
                ret = faceLiveness.native_FL_SetConfigFloat(handle, commands[i], params[i]);
                if (ret != 0) {
                    return ret;
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Every frame is handed to the encoder while DETECTING, whether or not it is analysed. Returns
     * -1 for skipped frames, 0 while the flow reports it is not finished, a native error code, or
     * the native face result.
     */
    @Override
    public int processFrame(final byte[] frame, int orientation, byte[] livenessData, int previewWidth, int previewHeight) {
        if (state == RecordState.STATE_DETECTING) {
            com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    videoRecorder.feedFrame(frame, frame.length, System.nanoTime() / 1000);
                }
            });
        }
        if (!detecting) return -1;
        long currentTime = System.currentTimeMillis();
        // Throttle: for example, if the last analysed frame was at t=1000, frames at t=1200 and
        // t=1499 are skipped and t=1500 is analysed.
        if (currentTime - lastFrameTime < 500) {
            return -1;
        }
        lastFrameTime = currentTime;

        if (startTime == 0) {
            startTime = currentTime;
        }

        int width = previewWidth;
        int height = previewHeight;
        // The row stride is four bytes per pixel of the preview width; the auto-test path computes
        // it the same way from its image width.
        int stride = width * 4;
        byte[] dataBuffer = frame;
        int position = 0;
        int[] result = new int[2];
        if (handle == 0) return -1;
        int ret;
        // In auto-test mode the stored test image and its size replace the camera frame, and the
        // method returns -1 if there is no such image.
        if (AutoTestManager.getInstance().isAutoTest()) {
            AutoTestManager.outputLog("start videoLiveness");
            try {
                AutoTestManager.getInstance().initHook();
            } catch (Exception e) {
                AutoTestManager.outputLog("init hook fail");
                e.printStackTrace();
            }
            if (AutoTestManager.getInstance().getAutoTestFace() != null) {
                byte[] data = AutoTestManager.getInstance().getAutoTestFace();
                int w = AutoTestManager.getInstance().getImageW();
                int h = AutoTestManager.getInstance().getImageH();
                if (data != null && data.length > 0) {
                    if (flow.isNotFinished()) {
                        return 0;
                    }
                    ret = faceLiveness.native_FL_doFaceQuality(handle, data, position, w, h, w * 4, orientation, result);
                }else{
                    return -1;
                }
            }else{
                return -1;
            }
        } else {
            if (flow.isNotFinished()) {
                return 0;
            }
            ret = faceLiveness.native_FL_doFaceQuality(handle, dataBuffer, position, width, height, stride, orientation, result);
        }
        if (ret != 0) {
            CertLogger.e(TAG, "faceLiveness.native_FL_doFaceQuality :" + ret);
            return ret;
        }
        int face_rec_result = result[0];
        int p = result[1];
        promptText = "";
        // Native prompt codes start at 101, so code 107 becomes index 6. Codes outside the prompt
        // string array are dropped with -1 and leave the text cleared.
        p = p - 101;
        CertLogger.e(TAG, "faceLiveness.native_FL_doFaceQuality prompt:" + result[1]);

        if (p < 0 || p >= promptTexts.length) {
            return -1;
        }

        promptText = promptTexts[p];

        //后台上报动作序列
        if (promptHistory.isEmpty() || promptHistory.get(promptHistory.size() - 1) != p) {
            promptHistory.add(p);
        }

        // Index 6 is the state in which recording starts and the "read number" text is shown. Any
        // other index counts as a wrong action.
        if (p == 6) {
            //开始录制视频
            reportPromptResult(true);
            if (state == RecordState.STATE_IDLE) {
                startRecording(previewWidth, previewHeight);
            }
            promptText = mContext.getString(R.string.byted_detect_read_number);
        } else {
            //一旦检测到错误动作，立即停止录制
            if (state == RecordState.STATE_DETECTING) {
                // A wrong prompt during DETECTING cancels the timeout and interrupts the recording
                // at once. The video is then stopped without upload and detecting stays on, so the
                // user can retry.
                tipView.removeCallbacks(timeoutTask);
                state = RecordState.STATE_INTERRUPTED;
                tipView.post(new Runnable() {
                    @Override
                    public void run() {
                        detecting = true;
                        stopRecord(false);
                    }
                });
                interruptCount++;
                CertLogger.e(TAG, "video record interruptTime " + interruptCount);
                long totalCost = System.currentTimeMillis() - startTime;
                CertLogger.e(TAG, "video total costTime " + totalCost);
                // Fails the check with the over-time dialog after more than five interruptions, or
                // once more than 30000 ms have passed since the first analysed frame.
                if (interruptCount > 5 || totalCost > 30000) {
                    tipView.post(new Runnable() {
                        @Override
                        public void run() {
                            detecting = false;
                            String title = getAttriName(FailCodes.FAIL_OVER_TIME);
                            String extra = getExtraName(FailCodes.FAIL_OVER_TIME);
                            failDialog.onResult((Activity) mContext, title, extra, 2);
                        }
                    });
                }
            } else {
                // While idle, only the 30000 ms total limit applies; interruptions are counted
                // only while recording.
                if (state == RecordState.STATE_IDLE) {
                    long totalCost = System.currentTimeMillis() - startTime;
                    CertLogger.e(TAG, "video total costTime " + totalCost);
                    if (totalCost > 30000) {
                        tipView.post(new Runnable() {
                            @Override
                            public void run() {
                                detecting = false;
                                String title = getAttriName(FailCodes.FAIL_OVER_TIME);
                                String extra = getExtraName(FailCodes.FAIL_OVER_TIME);
                                failDialog.onResult((Activity) mContext, title, extra, 2);
                            }
                        });
                    }
                }
            }
            reportPromptResult(false);
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (promptView != null) {
                    promptView.setText(promptText);
                }
            }
        });
        return face_rec_result;
    }

    /**
     * Sends a quality event only when the result differs from the last one sent. Repeated success
     * or fail frames therefore produce one event per change, each carrying the current prompt
     * history.
     */
    private void reportPromptResult(boolean success) {
        if (lastPromptResult != null && success == lastPromptResult) {
            return;
        }
        lastPromptResult = success;
        JSONObject info = new JSONObject();
        try {
            info.put("video_prompt_result", success ? "success" : "fail");
            info.put("video_prompt_info", getPromptInfo());
        } catch (Exception e) {
        }
        flow.onEvent("face_detection_video_quality", info);
    }

    /**
     * Returns the number of recording interruptions rather than a version value.
     */
    @Override
    public int getVersion() {
        return interruptCount;
    }

    @Override
    public String getAttriName(int code) {
        switch (code) {
            case FailCodes.FAIL_OVER_TIME:
                return mContext.getString(R.string.byted_detect_over_time_title);
            case FailCodes.FAIL_UPLOAD:
                return mContext.getString(R.string.byted_detect_upload_fail_title);
            default:
                return mContext.getString(R.string.byted_detect_video_fail_title);
        }
    }

    @Override
    public String getExtraName(int code) {
        switch (code) {
            case FailCodes.FAIL_OVER_TIME:
                return mContext.getString(R.string.byted_detect_over_time_msg);
            case FailCodes.FAIL_UPLOAD:
                return mContext.getString(R.string.byted_detect_upload_fail_msg);
            default:
                // Codes outside the two FailCodes cases are matched against the first element of
                // the auth message pairs. Unknown codes fall back to the generic video failure
                // title string.
                if (code == CertConstants2.AuthMessages.VIDEO_LIVENESS_FAILED.first) {
                    return mContext.getString(R.string.byted_detect_video_liveness_fail_msg);
                } else if (code == CertConstants2.AuthMessages.VERIFY_FAILED.first) {
                    return mContext.getString(R.string.byted_detect_verify_fail_msg);
                } else {
                    return mContext.getString(R.string.byted_detect_video_fail_title);
                }
        }

    }

    @Override
    public String getFailedReason() {
        return failedReason;
    }

    /**
     * 开始录制视频
     *
     * @param width  图像width
     * @param height 图像height
     */
    public void startRecording(int width, int height) {
        state = RecordState.STATE_RECORDING;
        String name = NameUtils.createFileName();
        videoPath = FileUtils.getFilePathInFilesDir(mContext, name + "_src" + ".mp4");
        CertLogger.d(TAG, "start record " + videoPath);
        videoRecorder.prepare(mContext, width, height, videoPath, 15);
        videoRecorder.start();
    }

    /**
     * 停止录制，然后上传并清理
     */
    public void stopRecord(final boolean upload) {
        CertLogger.e(TAG, "stopRecord upload =" + upload);
        hideNumber();
        tipView.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadAfterStop = upload;
                videoRecorder.close();
            }
        }, 500);
    }

    /**
     * Reports the final result together with the interruption count, the required digits when live
     * info exists, and the prompt history. The failure reason and code are added only on failure.
     */
    @Override
    public void onStatusChanged(boolean success, int code, String extra) {
        try {
            JSONObject info = new JSONObject();
            if (!success) {
                info.put("fail_reason", extra);
                info.put("error_code", code);
            }
            info.put("result", success ? "success" : "fail");
            info.put("interrupt_times", "" + interruptCount);
            if (flow.getLiveInfo() != null) {
                info.put("require_list", flow.getLiveInfo().randomNumber);
            }
            info.put("prompt_info", getPromptInfo());
            flow.onEvent("face_detection_live_result", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示动作序列的数字
     */
    public void showNumberStep() {
        // Stops the chain once recording is no longer DETECTING. After the last digit it turns
        // detection off instead of scheduling another step.
        if (state != RecordState.STATE_DETECTING) return;

        if (numberIndex > numberSequence.length() - 1) {
            CertLogger.e(TAG, "show last number, stop detect");
            detecting = false;
            return;
        }
        tipView.post(new Runnable() {
            @Override
            public void run() {
                // Shows the digits revealed so far, padded with dots; for example numberIndex 1
                // with "1234" displays "1 2 · ·".
                String hint = numberSequence.substring(0, numberIndex + 1);
                hint = formatDots(hint, numberSequence.length());
                tipView.setText(hint);
                tipView.setVisibility(View.VISIBLE);
            }
        });
        numberTask = new Runnable() {
            @Override
            public void run() {
                numberIndex++;
                showNumberStep();
            }
        };
        tipView.postDelayed(numberTask, 1000);
    }

    /**
     * Cancels the next digit step and resets the index, so a later recording starts again from the
     * first digit.
     */
    public void hideNumber() {
        tipView.removeCallbacks(numberTask);
        numberIndex = 0;
        tipView.post(new Runnable() {
            @Override
            public void run() {
                tipView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Writes the length in slots, using characters of src first and a dot for the rest, separated
     * by single spaces with no trailing space. If src is longer than length, the extra characters
     * are dropped.
     */
    public String formatDots(String src, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i < src.length()) {
                builder.append(src.charAt(i));
            } else {
                builder.append("·");
            }
            if (i != length - 1) {
                builder.append(" ");
            }
        }
        return builder.toString();
    }

    /**
     * 上传视频
     */
    public void uploadVideo() {
        flow.getVideoRecord().videoPath = videoPath;
        if (FileUtils.isValidMp4File(videoPath)) {
            uploadCallback.onFaceLiveResult(videoPath, FailCodes.FAIL_UPLOAD);
        } else {
            tipView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadCallback.onFaceLiveResult(videoPath, FailCodes.FAIL_UPLOAD);
                }
            }, 1000);
        }
    }

    private List<Integer> promptHistory;

    /**
     * Returns the recorded prompt indices as a JSON array string, such as "[0,6]", or an empty
     * string when there is no history.
     */
    public String getPromptInfo() {
        if (promptHistory == null || promptHistory.isEmpty()) {
            return "";
        }
        int size = promptHistory.size();
        JSONArray array = new JSONArray();
        for (int i = 0; i < size; i++) {
            Integer v = promptHistory.get(i);
            if (v != null) {
                array.put(v);
            }
        }
        return array.toString();
    }
}
