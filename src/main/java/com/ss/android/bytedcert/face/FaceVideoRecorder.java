/*
 * Records camera frames into an mp4 file during face detection, then validates the file, can
 * upload it through the host, and reports analytics events. configure stores the policy and host,
 * and each onFrame call drives a small state machine. The first enabled frame starts the encoder
 * on the default executor. After the encoder's onPrepared, frames are copied and fed to it on the
 * serial executor. stopRecording closes the encoder and waits for its onStopped or a 500 ms
 * fallback, whichever comes first. It then validates the file and lets handleStopResult decide
 * between upload, success, deletion or an invalid-record response. State, the encoder, the output
 * path and the stop guard are shared across the caller's thread, the executors and the host
 * handler.
 */
package com.ss.android.bytedcert.face;

import android.content.Context;
import android.util.Pair;

import com.bytedance.common.utility.executor.ThreadPoolManager;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.media.encoder.EncoderRecorder;
import com.ss.android.bytedcert.media.encoder.VideoRecorder;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class FaceVideoRecorder {
    private static final String TAG = "FaceDetectionRecorder";

    /**
     * Int constants for the recorder lifecycle: IDLE to STARTING on the first frame, RECORDING
     * once the encoder is prepared, STOPPING during stopRecording, and back to IDLE after the stop
     * completes or on reset.
     */
    private interface RecordState {
        int IDLE = 0;
        int STARTING = 1;
        int RECORDING = 2;
        int STOPPING = 3;
    }

    /**
     * Receives the final outcome of stopRecording; for a failed recording without fallback it is
     * never called.
     */
    public interface RecordResultCallback {
        void onResult(BDResponse response);
    }

    /**
     * Volatile because it is written from executor threads, encoder and handler callbacks, and
     * read in onFrame on the caller's thread.
     */
    volatile int state = RecordState.IDLE;
    /**
     * Makes the stop handling run once even though both the encoder and a delayed fallback call
     * onStopped; it is cleared at each start.
     */
    final AtomicBoolean stopNotified = new AtomicBoolean(false);
    String videoPath;
    private VideoRecorder videoEncoder;
    RecorderHost host;
    /**
     * Positive values enable recording: 2 uploads and waits for the result, 3 uploads without
     * waiting, other values report success at once.
     */
    private int recordPolicy;
    /**
     * Enables recording even when recordPolicy is not positive; such runs are reported as policy 4
     * and are uploaded only when detection failed.
     */
    private boolean fallbackPolicy;

    public void configure(int recordPolicy, boolean fallback, RecorderHost host) {
        host = (RecorderHost) ZeusTransformUtils.wrapperContextForParams(host, RecorderHost.class,
                "com.bytedance.minigame.transfer.plugin");
        this.recordPolicy = recordPolicy;
        this.fallbackPolicy = fallback;
        // With recording disabled only the policy is stored, so the earlier host and state stay
        // as they were.
        if (recordPolicy <= 0 && !fallback) {
            return;
        }
        this.host = host;
        // Resetting to IDLE lets the next frame start a new recording; the encoder itself is left
        // untouched here.
        this.state = RecordState.IDLE;



    }

    public void onFrame(byte[] data, int width, int height) {
        if (this.recordPolicy <= 0 && !fallbackPolicy) {
            return;
        }
        // State becomes STARTING synchronously, before the hand-off, so that frames arriving while
        // the encoder starts do not launch a second start. The first frame's width and height fix
        // the encoder size. Frames arriving in STOPPING fall through every branch and are dropped.
        if (state == RecordState.IDLE) {
            state = RecordState.STARTING;
            ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    startRecording(width, height);
                }
            });
        } else if (state == RecordState.STARTING) {
            CertLogger.w(TAG, "recorder starting,skip");
        } else if (state == RecordState.RECORDING) {
            // The frame is copied because it is encoded later on the executor and the caller may
            // reuse its buffer. The encoder and the time are taken as the frame arrives, and the
            // serial executor feeds frames in that order; an encoder closed or released meanwhile
            // drops the frame.
            final byte[] copy = new byte[data.length];
            System.arraycopy(data, 0, copy, 0, data.length);
            final VideoRecorder encoder = videoEncoder;
            final long timeUs = System.nanoTime() / 1000;
            ThreadPoolManager.getSerialExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    encoder.feedFrame(copy, copy.length, timeUs);
                }
            });
        }


    }

    /**
     * Runs on the default executor. While an older encoder is still running it closes that encoder
     * and re-posts itself after 500 ms on the host handler. State stays STARTING during the wait,
     * so frames keep being skipped.
     */
    private void startRecording(final int width, final int height) {
        // a previous encoder is still running: close it and retry later
        if (videoEncoder != null && !videoEncoder.isStopped()) {
            host.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRecording(width, height);
                }
            }, 500);
            videoEncoder.close();
            videoEncoder = null;
            return;
        }

        // The init event goes out before the encoder exists, once per actual start and not per
        // retry.
        reportInit();
        stopNotified.set(false);
        // State stays STARTING until the encoder's onPrepared switches it to RECORDING, and only
        // then does onFrame begin feeding frames.
        state = RecordState.STARTING;
        CertLogger.d(TAG, "record startRecord");
        // Each run writes a new file in the app's files directory, with a generated name ending in
        // _src.mp4.
        videoPath = FileUtils.getFilePathInFilesDir(
                (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(host.getContext(),
                        "com.bytedance.minigame.transfer.plugin"),
                        Context.class, "com.bytedance.minigame.transfer.plugin"),
                NameUtils.generateFileName() + "_src.mp4");
        CertLogger.d(TAG, "start record:" + videoPath);
        videoEncoder = new EncoderRecorder();
        videoEncoder.setListener(new VideoRecorder.RecorderListener() {
            @Override
            public void onPrepared() {
                CertLogger.d(TAG, "Record onPrepared");
                state = RecordState.RECORDING;
            }

            @Override
            public void onStopped() {

            }
        });
        videoEncoder.prepare(
                (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(host.getContext(),
                        "com.bytedance.minigame.transfer.plugin"),
                        Context.class, "com.bytedance.minigame.transfer.plugin"),
                width, height, videoPath, 30, false);
        videoEncoder.start();
    }

    public void stopRecording(final boolean success1, RecordResultCallback callback) {
        callback = (RecordResultCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                RecordResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // With no encoder, success is reported at once and state is left as it is.
        if (videoEncoder == null) {
            notifyResult(callback, new BDResponse(new CertResponse(true)));
            return;
        }

        CertLogger.d(TAG, " stop record");
        // STOPPING makes onFrame ignore further frames.
        state = RecordState.STOPPING;
        final RecordResultCallback innerCallback = (RecordResultCallback) ZeusTransformUtils.wrapperContextForParams(
                callback, RecordResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // This listener replaces the start listener, so a late onPrepared can no longer set
        // RECORDING.
        VideoRecorder.RecorderListener stopListener = new VideoRecorder.RecorderListener() {
            @Override
            public void onStopped() {
                // runs once, either from the encoder or from the delayed fallback below
                if (stopNotified.getAndSet(true)) {
                    return;
                }
                state = RecordState.IDLE;
                host.onVideoSaved(videoPath);
                // The quick validity check chooses between handling the file now and waiting 500
                // ms for it to be finished. validateMp4File then returns a pair of validity and
                // either a duration or a failure reason.
                final boolean valid = FileUtils.isValidMp4File(videoPath);
                final boolean success = success1;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Pair<Boolean, String> result = FileUtils.validateMp4File(videoPath);
                        reportFinish(result);
                        handleStopResult(success, (Boolean) ZeusTransformUtils.preCheckCast(result.first, Boolean.class,
                                        "com.bytedance.minigame.transfer.plugin"),
                                (RecordResultCallback) ZeusTransformUtils.wrapperContextForParams(innerCallback,
                                        RecordResultCallback.class, "com.bytedance.minigame.transfer.plugin")
                        );
                    }
                };
                if (valid) {
                    runnable.run();
                } else {
                    host.getHandler().postDelayed(runnable, 500);
                }

            }

            @Override
            public void onPrepared() {

            }
        };
        // The listener must be set before close so that the encoder's stop notification reaches
        // it.
        videoEncoder.setListener(stopListener);
        videoEncoder.close();
        final VideoRecorder.RecorderListener listener = (VideoRecorder.RecorderListener) ZeusTransformUtils.wrapperContextForParams(
                stopListener, VideoRecorder.RecorderListener.class, "com.bytedance.minigame.transfer.plugin");
        // A fallback in case the encoder never reports onStopped. For example, if the encoder
        // stops after 120 ms, that call does the work and this one at 500 ms returns early on
        // stopNotified.
        host.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onStopped();
            }
        }, 500);

    }

    /**
     * Checks run in order. A failed run with fallback uploads without a callback. Any other failed
     * run deletes the file and reports nothing. A successful run is routed by recordPolicy. For
     * example, policy 2 with a valid file shows loading and uploads with a 10000 ms timeout, while
     * policy 0 with fallback and success falls to the default branch and reports success.
     */
    private void handleStopResult(boolean success, boolean recordValid, RecordResultCallback callback) {
        callback = (RecordResultCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                RecordResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (fallbackPolicy && !success) {//fallback
            finishRecord();
            return;
        }


        if (!success) {
            FileUtils.deleteFile(videoPath);
            return;
        }

        switch (recordPolicy) {
            default:
                notifyResult(callback, new BDResponse(new CertResponse(true)));
                break;
            case 2:
                if (recordValid) {
                    host.showLoading();
                    final RecordResultCallback finalCallback = callback;
                    scheduleUpload(10000, new FaceLiveCallbacks.FaceLiveStartCallback() {
                        @Override
                        public void onFaceLiveStart(BDResponse response) {
                            host.hideLoading();
                            notifyResult((RecordResultCallback) ZeusTransformUtils.wrapperContextForParams(finalCallback,
                                    RecordResultCallback.class, "com.bytedance.minigame.transfer.plugin"), response);
                        }
                    });
                } else {
                    notifyResult(callback, new BDResponse(CertConstants2.AuthMessages.RECORD_INVALID));
                }

                break;
            // Policy 3 starts the upload and reports success immediately without waiting for the
            // upload result.
            case 3:
                finishRecord();
                notifyResult(callback, new BDResponse(new CertResponse(true)));
                break;
        }
    }

    /**
     * Drops the encoder without going through the stop listener, so no result callback or finish
     * event follows; videoPath and stopNotified are left as they are.
     */
    public void reset() {
        if (videoEncoder != null) {
            videoEncoder.release();
            videoEncoder = null;
        }
        state = RecordState.IDLE;
    }

    /**
     * A null callback is ignored, which covers callers that passed none.
     */
    private void notifyResult(RecordResultCallback callback, BDResponse response) {
        callback = (RecordResultCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                RecordResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (callback != null) {
            callback.onResult(response);
        }
    }


    /**
     * Uploads with no timeout and no caller callback; the result only reaches analytics through
     * reportUpload.
     */
    private void finishRecord() {
        scheduleUpload(0, null);
    }

    /**
     * Wraps the caller's callback so that a null response becomes UPLOAD_TIMEOUT and each
     * delivered result is also reported with the time elapsed since startTime. With a positive
     * timeout, a once-guard races the upload against a posted timeout response. For example, with
     * a 10000 ms timeout and an upload answering at 3000 ms, the upload result is delivered and
     * the timeout at 10000 ms is dropped.
     */
    private void scheduleUpload(long timeout, FaceLiveCallbacks.FaceLiveStartCallback callback) {
        callback = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                FaceLiveCallbacks.FaceLiveStartCallback.class, "com.bytedance.minigame.transfer.plugin");
        final long startTime = System.currentTimeMillis();
        final FaceLiveCallbacks.FaceLiveStartCallback originalCallback = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(
                callback, FaceLiveCallbacks.FaceLiveStartCallback.class, "com.bytedance.minigame.transfer.plugin");
        FaceLiveCallbacks.FaceLiveStartCallback uploadCallback = new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                if (response == null) {
                    response = new BDResponse(CertConstants2.AuthMessages.UPLOAD_TIMEOUT);
                }
                if (originalCallback != null) {
                    originalCallback.onFaceLiveStart(response);
                }
                reportUpload(response, startTime);
            }
        };
        // Without a timeout there is no guard, so every response from the host is forwarded and
        // reported.
        if (timeout > 0) {
            final AtomicBoolean done = new AtomicBoolean(false);
            final FaceLiveCallbacks.FaceLiveStartCallback originalCallback1 = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(
                    uploadCallback, FaceLiveCallbacks.FaceLiveStartCallback.class, "com.bytedance.minigame.transfer.plugin");
            uploadCallback = new FaceLiveCallbacks.FaceLiveStartCallback() {
                @Override
                public void onFaceLiveStart(BDResponse response) {
                    // only the first of the upload result and the timeout is delivered
                    if (!done.compareAndSet(false, true)) {
                        return;
                    }
                    originalCallback1.onFaceLiveStart(response);
                }
            };
            final FaceLiveCallbacks.FaceLiveStartCallback innerCallback = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(
                    uploadCallback, FaceLiveCallbacks.FaceLiveStartCallback.class, "com.bytedance.minigame.transfer.plugin");
            host.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BDResponse response = new BDResponse(CertConstants2.AuthMessages.UPLOAD_TIMEOUT);
                    innerCallback.onFaceLiveStart(response);
                }
            }, timeout);
            host.submitUpload(uploadCallback);
        } else {
            host.submitUpload(uploadCallback);
        }
    }

    /**
     * Supplies the context for file paths and the encoder, the handler for all delayed work, the
     * event sink for analytics, the loading UI, the upload itself, and the notice of the saved
     * file path.
     */
    public interface RecorderHost {
        Context getContext();

        android.os.Handler getHandler();

        void onEvent(String name, JSONObject json);

        void showLoading();

        void hideLoading();

        void submitUpload(FaceLiveCallbacks.FaceLiveStartCallback callback);

        void onVideoSaved(String path);
    }

    /**
     * record_policy holds the policy when positive, 4 for fallback-only recording, and is omitted
     * otherwise. JSON errors are swallowed, so the event is still sent with whatever was filled
     * in.
     */
    private void reportInit() {
        JSONObject params = new JSONObject();
        try {
            if (recordPolicy > 0) {
                params.put("record_policy", recordPolicy);
            } else if (fallbackPolicy) {
                params.put("record_policy", 4);
            }
        } catch (Exception e) {

        }
        host.onEvent("face_detection_record_init", params);
    }

    /**
     * record_result is success or fail from the pair's first value, and the second value is stored
     * as duration on success or as fail_reason on failure.
     */
    final void reportFinish(Pair<Boolean, String> result) {
        JSONObject params = new JSONObject();
        try {
            if (recordPolicy > 0) {
                params.put("record_policy", recordPolicy);
            } else if (fallbackPolicy) {
                params.put("record_policy", 4);
            }

            params.put("record_result", (Boolean) ZeusTransformUtils.preCheckCast(result.first, Boolean.class,
                    "com.bytedance.minigame.transfer.plugin") ? "success" : "fail");
            if ((Boolean) ZeusTransformUtils.preCheckCast(result.first, Boolean.class,
                    "com.bytedance.minigame.transfer.plugin")) {
                params.put("duration", result.second);
            } else {
                params.put("fail_reason", result.second);
            }
        } catch (Exception e) {

        }
        host.onEvent("face_detection_record_finish", params);
    }

    private void reportUpload(BDResponse response, long startTime) {
        JSONObject params = new JSONObject();
        try {
            if (recordPolicy > 0) {
                params.put("record_policy", recordPolicy);
            } else if (fallbackPolicy) {
                params.put("record_policy", 4);
            }
            params.put("upload_result", response != null && response.success ? "success" : "fail");
            if (response != null && !response.success) {
                params.put("fail_reason", response.detailErrorMsg);
            }

            // Milliseconds from the moment scheduleUpload was called until this result was
            // delivered, whether it came from the upload or from the timeout.
            params.put("duration", System.currentTimeMillis() - startTime);
        } catch (Exception e) {

        }
        host.onEvent("face_detection_record_upload", params);
    }
}
