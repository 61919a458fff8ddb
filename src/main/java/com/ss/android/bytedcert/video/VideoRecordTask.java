/*
 * Records a video of the user's face while a native liveness library rates each camera frame, then
 * checks the recorded file and either moves the upload view to its preview page or offers a
 * no-face dialog. init creates the native handle, loads the model and installs a recorder
 * listener. When the listener reports a stop, it posts to a main-looper handler. That handler
 * either validates the mp4 (when the stop asked for a check) or resets the recording UI.
 * processFrame feeds frames to the encoder only while recordState is RECORDING, and outside
 * recording it turns bad face codes into on-screen prompts.
 */
package com.ss.android.bytedcert.video;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.video.impl.VideoUploadDialog;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.media.encoder.EncoderRecorder;
import com.ss.android.bytedcert.media.encoder.VideoRecorder;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VideoRecordTask extends FaceDetector implements WeakHandler.IHandler {

    private static final String TAG = "VideoRecordTask";
    private static final String NAME = "VideoRecord";
    /**
     * Face codes that all map to one generic face prompt when not recording, instead of their own
     * entry in promptTexts.
     */
    private static final List<Integer> noFaceCodes = Arrays.asList(103,104,106,110,111);

    private VideoRecorder recorder;
    private final VideoUploadDialog host;
    private String recordPath;
    private String promptTexts[];
    private Context mContext;

    private FaceLiveness faceLiveness = null;
    /**
     * Zero means no native handle exists; getFaceCount and getErrorCode return -1 in that case
     * instead of calling native code.
     */
    private volatile long liveHandle = 0L;

    /**
     * Volatile because the recorder listener and stopRecord write it while processFrame reads it
     * to decide whether frames go to the encoder.
     */
    private volatile int recordState = RECORD_STATE.IDLE;
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    private int retryCount = 0;
    /**
     * Set by stopRecord and read by the recorder's onStopped callback to choose between validating
     * the file and resetting the UI.
     */
    private boolean stopRequested;

    public VideoRecordTask(VideoUploadDialog dialog) {
        host = dialog;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int init(Context context, Bundle bundle) {

        // Returns -1 when the context cannot be wrapped, 1 when the native handle cannot be
        // created, the native error code when the model fails to load, and 0 on success.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context == null) return -1;

        mContext = ZeusTransformUtils.wrapperContext(context,"com.bytedance.minigame.transfer.plugin");
        promptTexts = ZeusTransformUtils.getResources(mContext,"com.bytedance.minigame.transfer.plugin")
                .getStringArray(R.array.byted_liveness_prompt_info);
        faceLiveness = new FaceLiveness();
        liveHandle = faceLiveness.native_FL_CreateHandler();
        if (liveHandle == 0L) {
            CertLogger.d(TAG,"Create handle err: " + liveHandle);
            return 1;
        }
        // The model is copied out of assets into the files directory only when it is absent, and
        // the native loader then reads it from that file path.
        String assetPath = "res/" + "action_liveness/" + FaceLiveness.native_FL_GetModelName();
        //如果filesdir目录下没有改model，将assets中的model copy到filesdir
        FileUtils.copyAssetIfAbsent(context, assetPath);

        String modelPath = FileUtils.getFilePathInFilesDir(context, assetPath);
        int ret = faceLiveness.native_FL_SetModule(liveHandle, modelPath);
        if (ret != 0) {
            CertLogger.e(TAG," err SetModle in FaceLiveness, code: " + ret);
            // On -5 the copied model file is deleted, so the next init copies a fresh one from
            // assets instead of reusing the file that failed.
            if (ret == -5)
            {
                File modelFile = new File(modelPath);
                if (modelFile.exists()) {
                    modelFile.delete();
                }
            }
            return ret;
        }
        recorder = new EncoderRecorder();
        stopRequested = false;
        recorder.setListener(new VideoRecorder.RecorderListener() {
            @Override
            public void onPrepared() {
                CertLogger.e("RecordState","onPrepared recordState = RECORD_STATE.RECORDING;");
                // Frames reach the encoder only after this callback, not as soon as startRecord
                // runs.
                recordState = RECORD_STATE.RECORDING;
            }

            @Override
            public void onStopped() {
                CertLogger.e("RecordState","onStop listener");
                // stopRecord(true) leads to file validation and stopRecord(false) to a UI reset;
                // both are posted so they run on the main looper.
                if (stopRequested){
                    handler.sendEmptyMessage(MSG_FACE_CHECK);
                }else {
                    handler.sendEmptyMessage(MSG_STOP_UI);
                }

            }
        });
        return 0;
    }

    private final int MSG_FACE_CHECK = 0x2b68;
    private final int MSG_STOP_UI = 0x2b69;

    /**
     * Each handled message first removes queued duplicates of the same kind, so repeated posts
     * collapse into one run.
     */
    @Override
    public void handleMsg(Message msg) {
        if (msg.what == MSG_FACE_CHECK) {
            handler.removeMessages(MSG_FACE_CHECK);
            checkFaceCompare();
        }else if(msg.what == MSG_STOP_UI){
            handler.removeMessages(MSG_STOP_UI);
            stopRecordUi();
        }
    }

    private void stopRecordUi(){
        CertLogger.e(TAG,"stop record ui");
        // Discards any partial recording and returns the view to its ready-to-record state.
        if (!TextUtils.isEmpty(recordPath)) {
            FileUtils.deleteFile(recordPath);
        }
        ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                "com.bytedance.minigame.transfer.plugin")).hideLoading();
        ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                "com.bytedance.minigame.transfer.plugin")).prepareRecording();
    }

    private void checkFaceCompare() {
        CertLogger.e(TAG,"face compare change to PlayFragment ");
        // The file is checked up to four times, one second apart. Calls one to three find it
        // invalid and raise retryCount from 0 to 3. The fourth call sees retryCount 3 and shows
        // the dialog with code -1.
        if ( FileUtils.isValidMp4File(recordPath)){
            retryCount = 0;
            // On success the count is cleared and the host gets the path that the preview page
            // plays.
            host.setVideoPath(recordPath);
            ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                    "com.bytedance.minigame.transfer.plugin")).hideLoading();
            ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                    "com.bytedance.minigame.transfer.plugin")).showPage("preview");
        }else {
            if (retryCount >= 3) {
                retryCount = 0;
                showNoFaceDialog(-1);
            }else {
                retryCount ++;
                handler.sendEmptyMessageDelayed(MSG_FACE_CHECK, 1000);
            }
        }
    }

    @Override
    public int detect(int[] buffer, float[] captureTime) {
        return 0;
    }

    @Override
    public String getAttriName(int label) {
        return null;
    }

    @Override
    public String getExtraName(int label) {
        return null;
    }

    /**
     * Releases resources: it stops recording without a file check, frees the native handle and
     * zeroes liveHandle, so a second call returns -1.
     */
    @Override
    public int getFaceCount() {
        CertLogger.e(TAG,"release ");
        stopRecord(false);
        if (liveHandle == 0L) return -1;
        int ret = faceLiveness.native_FL_ReleaseHandle(liveHandle,CameraDisplay.debugEnabled,"");
        liveHandle=0;
        return ret;
    }

    @Override
    public int setLiveInfo(LiveInfo liveInfo) {
        return 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public String getFailedReason() {
        return null;
    }

    /**
     * Resets per-attempt state: it clears retries, the no-face counter and any pending file check,
     * then resets the native handle. stopRecord(false) calls it before stopping.
     */
    @Override
    public int getErrorCode() {
        retryCount = 0;
        stopRequested = false;
        noPromptCount = 0;
        handler.removeMessages(MSG_FACE_CHECK);
        if (liveHandle == 0L) return  -1;
        return faceLiveness.native_FL_ResetHandle(liveHandle, CameraDisplay.debugEnabled,"");
    }

    @Override
    public int processFrame(byte[] data, int length, byte[] verify, int width, int height) {
        // Frames are ignored entirely while the host reports it is not finished.
        if (host.isNotFinished()) {
            return 0;
        }
        int[] faceCodes = new int[2];
        // The stride of width * 4 treats data as four bytes per pixel. The native call writes its
        // result codes into faceCodes, and index 1 holds the face state.
        faceLiveness.native_FL_doFaceQuality(liveHandle, data, 0, width, height, width * 4, length,
                faceCodes);
        //录制过程中，如果状态不符合，则提示
        int code = faceCodes[1];
        if (recordState == RECORD_STATE.RECORDING)
        {
            if (code >= 101) {//人脸状态码小于101为正常状态码
                // Codes from 101 up index promptTexts from 0, so code 104 reads entry 3.
                if (!TextUtils.isEmpty(promptTexts[code - 101])) {
                    noPromptCount++;
                    // Only codes with non-empty prompt text raise the count. It drops back to zero
                    // only on codes with an empty prompt or through getErrorCode, so 100 such
                    // frames end the recording with the no-face dialog.
                    if (noPromptCount >= 100){
                        showNoFaceDialog(code);
                    }
                }else {
                    noPromptCount = 0;
                }
            }
            // The frame is copied because the encoder runs later on an executor thread. The copy
            // keeps the bytes as they were, even if the caller reuses data.
            final byte[] frameCopy = new byte[data.length];
            System.arraycopy(data, 0, frameCopy, 0, data.length);
            com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The timestamp passed to the recorder is System.nanoTime divided by 1000,
                    // that is, microseconds.
                    recorder.feedFrame(frameCopy, frameCopy.length, System.nanoTime() / 1000);
                }
            });
        }else {
            if (code >= 101) {
                String promptInfo;
                if (noFaceCodes.contains(code)) {
                    promptInfo = mContext.getString(R.string.byted_video_record_face_prompt);
                }else {
                    promptInfo = promptTexts[code -101];
                }
                // A prompt is sent to the view only when it differs from the last one, so a run of
                // frames with the same problem produces one onRecordError call.
                if (!lastPrompt.equals(promptInfo)){
                    ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                            "com.bytedance.minigame.transfer.plugin")).onRecordError(promptInfo,code);
                    lastPrompt = promptInfo;
                }
            }
        }
        return 0;
    }

    private volatile String lastPrompt = "";
    private int noPromptCount = 0;

    /**
     * Stops recording without a file check, which resets retries and native state, then deletes
     * the file and shows the dialog. Cancel finishes the flow with USER_EXIT, and confirm marks
     * the host as uploading and resets the record fragment.
     */
    private void showNoFaceDialog(final int code) {
        stopRecord(false);
        if (mContext != null) {
            FileUtils.deleteFile(recordPath);
            host.setUploading(false);
            ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                    "com.bytedance.minigame.transfer.plugin")).hideLoading();
            ((VideoUploadView) ZeusTransformUtils.preCheckCast(mContext,VideoUploadView.class,
                    "com.bytedance.minigame.transfer.plugin")).showNotifyDialog(
                    mContext.getString(R.string.byted_video_record_check_no_face_title),
                    mContext.getString(R.string.byted_video_record_check_no_face_tip),
                    mContext.getString(R.string.byted_exit_veri),
                    mContext.getString(R.string.byted_video_record_check_retry),
                    new CommonDialog.ActionCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                                    DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            ((VideoUploadView) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.
                                    preCheckCast(ZeusTransformUtils.wrapperContext(mContext,
                                    "com.bytedance.minigame.transfer.plugin"),
                                    Context.class,"com.bytedance.minigame.transfer.plugin"),
                                    VideoUploadView.class,"com.bytedance.minigame.transfer.plugin"))
                                    .finishWithResult(new BDResponse(CertConstants2.AuthMessages.USER_EXIT));
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog,
                                    DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            host.setUploading(true);
                            ((VideoUploadView) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(mContext,
                                    "com.bytedance.minigame.transfer.plugin"),
                                    Context.class,"com.bytedance.minigame.transfer.plugin"),
                                    VideoUploadView.class,"com.bytedance.minigame.transfer.plugin"))
                                    .resetRecordFragment();
                        }
                    }, code);
        }
    }

    /**
     * If the previous recording has not stopped yet, the call reposts itself every 500 ms until
     * recorder.isStopped() is true. Only then does it start a new file.
     */
    public void startRecord(final int width,final int height) {
        if (recorder != null && !recorder.isStopped()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRecord(width,height);
                }
            }, 500);
            return;
        }
        recordState = RECORD_STATE.STARTING;
        CertLogger.e("RecordState","startRecord recordState = RECORD_STATE.STARTING;");
        // Each attempt writes a new file in the files directory, ending in _src.mp4. Later steps
        // read or delete it through recordPath.
        String fileName = NameUtils.createFileName() + "_src.mp4";
        recordPath = FileUtils.getFilePathInFilesDir(mContext,fileName);
        CertLogger.d(TAG,"start record " + recordPath );
        recorder.prepare(mContext,width,height,recordPath,30,true);
        recorder.start();
    }

    /**
     * With needCheck true the listener later validates the file. With false the task resets its
     * state first, and the listener later resets the UI instead.
     */
    public void stopRecord(boolean needCheck) {
        CertLogger.e(TAG,"stopRecord ");
        CertLogger.e("RecordState","stopRecord  recordState = RECORD_STATE.STOPING;");
        if (!needCheck) {
            getErrorCode();
        }
        // STOPPING stops processFrame from feeding the encoder at once, before the recorder
        // confirms the stop.
        recordState = RECORD_STATE.STOPPING;
        this.stopRequested = needCheck;
        // No recorder when init failed (no native handle or model): releasing the page stops nothing.
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Recording states in order: IDLE at creation, STARTING in startRecord, RECORDING from
     * onPrepared, and STOPPING in stopRecord.
     */
    private interface RECORD_STATE {
        int IDLE = 0;
        int STARTING = 1;
        int RECORDING = 2;
        int STOPPING = 3;
    }

}
