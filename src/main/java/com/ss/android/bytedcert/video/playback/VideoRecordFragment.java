/*
 * Runs the video-recording step of a verification flow: the user reads aloud a server-issued code
 * while the camera records. initData resolves the shared flow presenter from the fragment
 * arguments, initViews wires the views and opens the camera, and initListeners fetches the code,
 * which arms an expiry timer on the main-thread handler. The cameraOpened flag pairs
 * startRecordingSession with releaseCamera across onStop, onHiddenChanged, onResume and onDestroy.
 * Failures end in either a retry dialog through showErrorDialog or a final result through
 * showResult, both delivered via the hosting activity as a VideoUploadView.
 */
package com.ss.android.bytedcert.video.playback;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.camera.common.CameraCallbacks;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.camera.common.CameraFactory;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.video.impl.VideoUploadDialog;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.Accelerometer;
import com.ss.android.bytedcert.video.VideoUploadView;
import com.ss.android.bytedcert.video.base.AbstractVideoFragment;
import com.ss.android.bytedcert.view.VideoRecordButton;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class VideoRecordFragment extends AbstractVideoFragment implements WeakHandler.IHandler {
    private final String TAG = VideoRecordFragment.class.getSimpleName();

    // model
    private VideoUploadDialog flowPresenter;
    private Accelerometer accelerometer = null;
    private CameraDisplay camera = null;

    /**
     * Posts to the main looper; it carries only the code-expiry runnable, and showErrorDialog and
     * onDestroy clear it. handleMsg is empty because nothing here sends messages.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    // view
    private FrameLayout previewLayout;
    private GLSurfaceView glSurfaceView;
    private TextView promptView;
    private TextView codeView;
    private TextView timeView;
    private VideoRecordButton recordButton;

    /**
     * True between startRecordingSession and releaseCamera; onResume reopens the camera only when
     * this is false.
     */
    private boolean cameraOpened;
    /**
     * Set in startRecording once a recording really begins. Nothing in this class clears it, so
     * any later onResume that reopens the camera also shows the interrupted-recording dialog.
     */
    private boolean recordStarted;
    /**
     * Passed to the no-face notify dialog; setPrompt sets it and a successful code request sets it
     * back to 0.
     */
    private int promptType;
    /**
     * Allowed recording length in seconds, taken from the code response; it also feeds the
     * progress text and the expiry delay.
     */
    private int recordTimeout;

    /**
     * When the camera reports a new preview size, the preview container is laid out again so it
     * can fit; the request is posted to the UI thread because views may only be touched there.
     */
    private final CameraCallbacks.SizeListener cameraCallback = new CameraCallbacks.SizeListener() {
        @Override
        public void onSizeChanged(int width, int height) {
            final FragmentActivity activity = (FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
            // The fragment may already be detached, in which case there is no activity and nothing
            // to lay out.
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewLayout.requestLayout();
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.byted_fragment_video_record_new;
    }

    @Override
    public void initData() {
        // The presenter is resolved from the preloaded model registered under the "flow_id"
        // argument, and only if that model is a CertFlowController.
        if (getArguments() != null) {
            String flowId = getArguments().getString("flow_id");
            CertEventListener presenter = ByteCertManager.getInstance().getPreloadModel(flowId);
            if (ZeusTransformUtils.instanceOf(presenter, CertFlowController.class)) {
                flowPresenter = ((CertFlowController) ZeusTransformUtils.preCheckCast(presenter, CertFlowController.class, "com.bytedance.minigame.transfer.plugin")).getDialog();
            }
        }

        // Without a presenter nothing else here can work, so the step ends at once with an
        // internal error.
        if (flowPresenter == null) {
            cancel();
            showResult(new BDResponse(CertConstants2.AuthMessages.ERROR_INTERNAL));
            return;
        }

        FragmentActivity currentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        // The camera-feature check is skipped when there is no activity; a device without a camera
        // ends the step with a no-camera error.
        if (currentActivity != null) {
            if (!currentActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                showResult(new BDResponse(CertConstants2.AuthMessages.ERROR_NO_CAMERA));
                cancel();
                return;
            }
        }

        flowPresenter.onEvent("video_record_prepare_show", null);
    }


    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Views are looked up before initCamera and startRecordingSession at the end of this
        // method, because those use glSurfaceView and recordButton.
        previewLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.id_preview_layout), FrameLayout.class, "com.bytedance.minigame.transfer.plugin");
        glSurfaceView = (GLSurfaceView) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.id_gl_sv), GLSurfaceView.class, "com.bytedance.minigame.transfer.plugin");
        promptView = (TextView) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.tv_prompt), TextView.class, "com.bytedance.minigame.transfer.plugin");
        ((ImageView) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.return_back), ImageView.class, "com.bytedance.minigame.transfer.plugin")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("button", "cancel");
                    flowPresenter.onEvent("video_record_prepare_click", jsonObject);
                } catch (Exception ignored) {
                }
                // Back ends the step as a user cancel, after logging the click.
                showResult(buildResult(CertConstants2.AuthMessages.ERROR_USER_CANCEL));
            }
        });
        codeView = (TextView) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.tv_code), TextView.class, "com.bytedance.minigame.transfer.plugin");
        timeView = (TextView) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.tv_time_spend), TextView.class, "com.bytedance.minigame.transfer.plugin");

        recordButton = (VideoRecordButton) ZeusTransformUtils.preCheckCast(view.findViewById(R.id.video_record_button), VideoRecordButton.class, "com.bytedance.minigame.transfer.plugin");
        recordButton.setOnRecordListener(new VideoRecordButton.RecordListener() {
            @Override
            public void onRecordStart() {
                // Debug builds show a short toast as a start marker.
                if (CertManager.getInstance().isDebug()) {
                    Toast.makeText((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), "开始录制", Toast.LENGTH_SHORT).show();
                }
                camera.getProcessorState();
                startRecording();
            }

            @Override
            public void onRecordStop(VideoRecordButton.StopType stopType) {
                if (CertManager.getInstance().isDebug()) {
                    Toast.makeText((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), "录制结束", Toast.LENGTH_SHORT).show();
                }
                camera.setRecording(true);
                if (promptView != null) {
                    promptView.setVisibility(View.VISIBLE);
                }
                if (timeView != null) {
                    timeView.setVisibility(View.GONE);
                }
                if (codeView != null) {
                    codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    if (stopType == VideoRecordButton.StopType.CLICK) {
                        jsonObject.put("button", "record_video_end_click");
                    } else if (stopType == VideoRecordButton.StopType.RELEASE) {
                        jsonObject.put("button", "record_video_end_release");
                    } else {
                        jsonObject.put("button", "record_video_end_timeout");
                    }
                    flowPresenter.onEvent("video_record_prepare_click", jsonObject);
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onRecordProgress(long time) {
                if (timeView != null) {
                    timeView.setVisibility(View.VISIBLE);
                    timeView.setText(String.format("00:%02d / 00:%d", time / 1000, recordTimeout));
                }
            }
        });

        // The first camera open happens here, so onResume right after sees cameraOpened true and
        // does not open it twice.
        initCamera();
        startRecordingSession();
    }

    @Override
    public void initListeners(View view) {
        requestRandomCode();
    }

    /**
     * Shows loading, asks the requester for a code to read aloud, then hides loading in the
     * callback whatever the outcome. On success it stores and shows the code and arms a timer that
     * makes the code expire. A null response is treated as a network error, and a failed response
     * shows the server's own message and code. The request result is logged in every case.
     */
    public void requestRandomCode() {
        if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            ((VideoUploadView) ZeusTransformUtils.preCheckCast((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), VideoUploadView.class, "com.bytedance.minigame.transfer.plugin")).showLoading();
        }
        flowPresenter.getRequester().getRandomCode(flowPresenter.mergeParams(null), new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
                    ((VideoUploadView) ZeusTransformUtils.preCheckCast((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), VideoUploadView.class, "com.bytedance.minigame.transfer.plugin")).hideLoading();
                }
                if (response == null) {
                    showErrorDialog((String) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.ERROR_NETWORK.second, String.class, "com.bytedance.minigame.transfer.plugin"), CertConstants2.AuthMessages.ERROR_NETWORK);
                } else {
                    if (response.success) {
                        // A fresh code clears any earlier prompt type.
                        promptType = 0;
                        String code = response.jsonData.optString("read_content");
                        // The code read aloud also becomes the upload id for this attempt.
                        flowPresenter.setUploadId(code);
                        codeView.setText(code);

                        int codeTimeout = response.jsonData.optInt("expired_interval");
                        // record_timeout defaults to 20 seconds; the button takes milliseconds, so
                        // 20 becomes 20000.
                        recordTimeout = response.jsonData.optInt("record_timeout", 20);
                        recordButton.setMaxDuration(recordTimeout * 1000);

                        // Fires when the code can no longer be used for a full recording: with
                        // expired_interval 60 and record_timeout 20 the delay is (60 - 20) * 1000
                        // = 40000 ms. It resets the button and offers a retry.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // If the fragment has no context by then, the timer does nothing.
                                if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin") == null) {
                                    return;
                                }
                                recordButton.reset();
                                showErrorDialog(getString(R.string.byted_video_record_timeout), CertConstants2.AuthMessages.ERROR_VIDEO_RECORD);
                            }
                        }, (codeTimeout - recordTimeout) * 1000L);
                    } else {
                        showErrorDialog(response.errorMsg, new Pair<>(response.errorCode, response.errorMsg));
                    }
                }

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", response == null ? "fail" : (response.success ? "success" : "fail"));
                    flowPresenter.onEvent("random_code_request_result", jsonObject);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Drops any pending expiry timer first so it cannot fire over this dialog, and marks uploading
     * false while the dialog is up. Exit finishes the step with errorPair; retry requests a new
     * code and marks uploading true again. errorPair.first is also passed to the dialog. Without
     * an activity it ends with an internal error.
     */
    private void showErrorDialog(String reason, final Pair<Integer, String> errorPair) {
        handler.removeCallbacksAndMessages(null);
        flowPresenter.setUploading(false);
        if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            ((VideoUploadView) ZeusTransformUtils.preCheckCast((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), VideoUploadView.class, "com.bytedance.minigame.transfer.plugin")).showNotifyDialog(reason,
                    null, getString(R.string.byted_exit_veri), getString(R.string.byted_video_record_check_retry), new CommonDialog.ActionCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            showResult(buildResult(errorPair));
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            requestRandomCode();
                            flowPresenter.setUploading(true);
                        }
                    }, (Integer) ZeusTransformUtils.preCheckCast(errorPair.first, Integer.class, "com.bytedance.minigame.transfer.plugin"));
        } else {
            showResult(buildResult(CertConstants2.AuthMessages.ERROR_INTERNAL));
        }
    }

    @Override
    public void onResume() {
        // Accelerometer is restarted before the camera check because releaseCamera stops it.
        if (accelerometer != null) {
            accelerometer.start();
        }
        super.onResume();
        // The camera was released by onStop or onHiddenChanged. It is reopened with a fresh
        // session, and a recording that was already started is treated as broken, so the user gets
        // an error dialog instead of continuing.
        if (!cameraOpened) {
            initCamera();
            startRecordingSession();
            if (recordStarted && ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
                showErrorDialog(getString(R.string.byted_video_record_check_no_face_title), CertConstants2.AuthMessages.ERROR_VIDEO_RECORD);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release only if still open, since onStop may already have released it.
        if (cameraOpened) {
            releaseCamera();
        }
        // Clears the expiry timer so it cannot run after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cameraOpened) {
            releaseCamera();
        }
        // Any record in progress on the button is dropped when the fragment stops.
        recordButton.reset();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        CertLogger.e(TAG, "hide " + hidden);
        // Hiding releases the camera; it is reopened on the next onResume.
        if (hidden && cameraOpened) {
            releaseCamera();
        }
    }


    /**
     * Undoes startRecordingSession: stops sensors, pauses the camera and frees its processor, then
     * reports the camera ready and not uploading to the presenter. The camera is only touched when
     * it exists, because initCamera may have returned early.
     */
    private void releaseCamera() {
        CertLogger.e(TAG, "release Camera");
        if (accelerometer != null) {
            accelerometer.stop();
        }
        if (camera != null) {
            camera.onPause();
            camera.releaseProcessor();
        }
        flowPresenter.setUploading(false);
        flowPresenter.setCameraReady(true);
        cameraOpened = false;
    }

    /**
     * Opens a recording session: resets the button, sets the record count to 1, resumes the camera
     * and starts preview. It then reports the camera busy and uploading to the presenter, the
     * reverse of releaseCamera. It needs camera to exist, so initCamera must have created it
     * first.
     */
    private void startRecordingSession() {
        recordButton.reset();
        flowPresenter.setRecordCount(1);
        camera.resume();
        camera.startPreview();
        flowPresenter.setCameraReady(false);
        flowPresenter.setUploading(true);
        cameraOpened = true;
    }

    /**
     * Creates the accelerometer and camera once and reuses them later, then runs three setup
     * checks in order: processor init with the activity's intent extras, live info, and processor
     * state. The first non-zero code ends the step with its matching error, and the detail code is
     * attached where there is one. The accelerometer starts only when all three pass.
     */
    private void initCamera() {
        FragmentActivity activity = (FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        // Without an activity nothing is set up, and camera may stay null.
        if (activity == null) return;

        if (accelerometer == null) {
            accelerometer = new Accelerometer((Application) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getApplication(), "com.bytedance.minigame.transfer.plugin"), Application.class, "com.bytedance.minigame.transfer.plugin"));
        }
        Bundle bundle = ((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin")).getIntent().getExtras();
        if (camera == null) {
            // The camera draws into glSurfaceView, crops its preview and reports size changes to
            // cameraCallback.
            camera = CameraFactory.create(new CameraFactory.CameraConfig.CameraConfigBuilder()
                    .setContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"))
                    .setSession(flowPresenter)
                    .setGlView(glSurfaceView)
                    .setSizeListener(cameraCallback)
                    .setCropPreview(true)
                    .build());
        }

        camera.initVideoProcessor(bundle, flowPresenter);
        if (camera.getResultCode() != 0) {
            CertLogger.e("FaceLiveSDKActivity", "init failed");
            BDResponse response = buildResult(CertConstants2.AuthMessages.ERROR_CAMERA_INIT);
            response.detailErrorCode = camera.getResultCode();
            showResult(response);
            return;
        }
        CertLogger.d("debug1 FaceLiveSDKActivity", "SetParam");
        int error = camera.setLiveInfo(null);
        if (error != 0) {
            CertLogger.d("FaceLiveSDKActivity", "init params failed");
            BDResponse response = buildResult(CertConstants2.AuthMessages.ERROR_CAMERA_PARAMS);
            response.detailErrorCode = error;
            showResult(response);
            return;
        }
        CertLogger.d("debug1 FaceLiveSDKActivity", "SetConfig");
        int stage = camera.getProcessorState();
        if (stage != 0) {
            CertLogger.d("FaceLiveSDKActivity", "reset failed");
            showResult(buildResult(CertConstants2.AuthMessages.ERROR_CAMERA_RESET));
            return;
        }
        accelerometer.start();
    }

    /**
     * Wraps an error code and message pair as a response for showResult.
     */
    private BDResponse buildResult(Pair<Integer, String> pair) {
        return new BDResponse(pair);
    }

    @Override
    public void handleMsg(Message msg) {

    }


    /**
     * Tells the host activity a retry is starting, then allows recording only while the prompt
     * still shows the default text; any other prompt set through setPrompt blocks it. When
     * allowed, it marks recordStarted, updates the video size, logs the start, hides the prompt
     * and enlarges the code to 35sp. When blocked, it resets the button and shows the no-face
     * notice with the current promptType.
     */
    public void startRecording() {
        if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            ((VideoUploadView) ZeusTransformUtils.preCheckCast((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), VideoUploadView.class, "com.bytedance.minigame.transfer.plugin")).onVideoRetry();
        }
        if (promptView != null && TextUtils.equals(promptView.getText(), getString(R.string.byted_video_record_default_prompt))) {
            if (camera != null) {
                // recordStarted is set only when a camera exists.
                recordStarted = true;
                camera.updateVideoSize();
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("button", "record_video_start");
                flowPresenter.onEvent("video_record_prepare_click", jsonObject);
            } catch (Exception ignored) {
            }
            promptView.setVisibility(View.GONE);
            if (codeView != null) {
                codeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            }
        } else {
            recordButton.reset();
            if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
                ((VideoUploadView) ZeusTransformUtils.preCheckCast((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), VideoUploadView.class, "com.bytedance.minigame.transfer.plugin")).showNotifyDialog(getString(R.string.byted_video_record_pre_check_no_face_title),
                        getString(R.string.byted_video_record_pre_check_no_face_tip), null,
                        getString(R.string.byted_know), null, promptType);
            } else {
                showResult(buildResult(CertConstants2.AuthMessages.ERROR_INTERNAL));
            }
        }
    }

    /**
     * Returns the screen to its waiting state without touching the code text size.
     */
    public void resetPrompt() {
        recordButton.reset();
        if (promptView != null) {
            promptView.setVisibility(View.VISIBLE);
        }
        if (timeView != null) {
            timeView.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null prompt restores the default text, which is what lets startRecording
     * proceed. A new non-empty prompt replaces the text and records its type. Repeating the
     * current prompt changes nothing, so its type is kept.
     */
    public void setPrompt(String prompt, int promptType) {
        if (promptView == null) return;

        if (TextUtils.isEmpty(prompt)) {
            promptView.setText(getString(R.string.byted_video_record_default_prompt));
        } else {
            if (prompt != null && !prompt.equals(promptView.getText().toString())) {
                promptView.setText(prompt);
                this.promptType = promptType;
            }
        }
    }

    /**
     * Hands the final response to the host activity, which ends the step; without an activity the
     * result is dropped.
     */
    private void showResult(BDResponse error) {
        if (ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin") != null) {
            ((VideoUploadView) ZeusTransformUtils.preCheckCast((FragmentActivity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"), FragmentActivity.class, "com.bytedance.minigame.transfer.plugin"), VideoUploadView.class, "com.bytedance.minigame.transfer.plugin")).finishWithResult(error);
        }
    }
}
