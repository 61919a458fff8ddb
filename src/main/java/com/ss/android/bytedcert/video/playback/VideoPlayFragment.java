/*
 * Shows a recorded verification video for review before it is uploaded. It uses the video path and
 * upload requester held by a VideoUploadDialog, which initData fetches from the flow controller
 * registered under the "flow_id" argument. initData has to run before initViews, because initViews
 * reads the presenter, path and preview flag that initData sets, then draws the first frame as a
 * cover and wires up the player. After that, clicks drive playback, upload, re-recording or exit,
 * and every result or page change goes through the host activity cast to VideoUploadView. Upload
 * reads the whole file into memory and sends it through the presenter's requester; on failure it
 * offers a dialog that re-sends the same bytes.
 */
package com.ss.android.bytedcert.video.playback;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.video.impl.VideoUploadDialog;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.video.VideoUploadView;
import com.ss.android.bytedcert.video.base.AbstractVideoFragment;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import android.content.DialogInterface;

/**
 * The fragment is its own click listener for every button and for the player area, and onClick
 * tells them apart by view id. It also implements the handler callback, but handleMsg does nothing
 * here.
 */
public class VideoPlayFragment extends AbstractVideoFragment implements View.OnClickListener, WeakHandler.IHandler {

    /**
     * Overlay shown while the video is stopped. It is hidden when playback starts and shown again
     * on pause, on completion and on resume.
     */
    private ImageView playButton;
    private VideoView videoView;
    /**
     * Cover image that shows the video's first frame. It is visible before playback and after
     * completion, so the screen does not show a blank or last frame.
     */
    private ImageView firstFrameView;
    /**
     * Decoded once in initViews and reused for every time the cover is redrawn. It may be null
     * when extraction fails, and every use checks for that. It is recycled in onDestroy, so it
     * must not be touched afterwards.
     */
    private Bitmap firstFrameBitmap;
    /**
     * Shared owner of the video path, the upload id, the requester and the event reporting. It
     * stays null when the preloaded model is not a CertFlowController.
     */
    private VideoUploadDialog presenter;
    /**
     * True when the "view_type" argument equals "preview". It hides the upload button and turns
     * the back button into a successful exit instead of a re-record.
     */
    private boolean previewMode;
    /**
     * Starts empty and is filled from the presenter in initData only after the path has been
     * checked as non-empty.
     */
    private String videoPath = "";

    public boolean isPreviewMode() {
        return previewMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.byted_fragment_video_play;
    }

    /**
     * Looks up the flow's preloaded model by "flow_id", takes its dialog as the presenter, and
     * aborts the screen when there is no video to show. The exposure event is only sent when the
     * checks pass.
     */
    @Override
    public void initData() {
        if (getArguments() != null) {
            String flowId = getArguments().getString("flow_id");
            CertEventListener preloadModel = ByteCertManager.getInstance().getPreloadModel(flowId);
            // Only a CertFlowController carries the dialog. Any other model, or a null one, leaves
            // presenter null, and the check below then fails.
            if (ZeusTransformUtils.instanceOf(preloadModel, CertFlowController.class)) {
                presenter = ((CertFlowController) ZeusTransformUtils.preCheckCast(preloadModel,
                    CertFlowController.class,
                        "com.bytedance.minigame.transfer.plugin"))
                    .getDialog();
            }

            // A missing presenter or an empty path both end the flow with VIDEO_PATH_MISSING. The
            // return skips setting videoPath and previewMode and skips the exposure event.
            if (presenter == null || TextUtils.isEmpty(presenter.getVideoPath())) {
                cancel();
                finishWithResult(new BDResponse(CertConstants2.AuthMessages.VIDEO_PATH_MISSING));
                return;
            }
            videoPath = presenter.getVideoPath();
            // TextUtils.equals is null-safe, so a missing "view_type" argument simply means the
            // screen is not in preview mode.
            previewMode = TextUtils.equals("preview", getArguments().getString("view_type"));
        }

        // 埋点曝光
        try {
            // Any exception from building the JSON or from reporting is swallowed, so a failure in
            // analytics cannot stop the screen from opening.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("upload_type", "video");
            jsonObject.put("item", "video");
            presenter.onEvent("upload_preview_show", jsonObject);
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views, hides the upload button in preview mode, shows the upload id in the prompt
     * text, draws the cover frame, and installs the player listeners before loading the file.
     */
    @Override
    public void initViews(View rootView, Bundle savedInstanceState) {
        videoView = (VideoView) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.video_play), VideoView.class,
            "com.bytedance.minigame.transfer.plugin");
        playButton = (ImageView) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.iv_play),
            ImageView.class, "com.bytedance.minigame.transfer.plugin");
        ImageView returnBack = (ImageView) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.return_back),
            ImageView.class, "com.bytedance.minigame.transfer.plugin");
        firstFrameView = (ImageView) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.video_first_frame),
            ImageView.class, "com.bytedance.minigame.transfer.plugin");
        Button uploadButton = (Button)
                ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.bt_upload_video),
                Button.class, "com.bytedance.minigame.transfer.plugin");
        // Preview mode only views an already chosen video, so it offers no submit action. The
        // restart and back buttons stay visible.
        if (previewMode) {
            uploadButton.setVisibility(View.GONE);
        }
        Button restartButton = (Button) ZeusTransformUtils.preCheckCast(rootView.findViewById(R.id.bt_restart_record),
                Button.class, "com.bytedance.minigame.transfer.plugin");

        ViewGroup flVideoPlayer = (ViewGroup) ZeusTransformUtils.preCheckCast(
                rootView.findViewById(R.id.fl_video_player),
                ViewGroup.class, "com.bytedance.minigame.transfer.plugin");
        // A tap anywhere on the player area toggles play and pause through the fl_video_player
        // branch of onClick.
        flVideoPlayer.setOnClickListener(this);

        RelativeLayout titleBar = (RelativeLayout) ZeusTransformUtils.preCheckCast(
                rootView.findViewById(R.id.title_bar),
                RelativeLayout.class, "com.bytedance.minigame.transfer.plugin");
        TextView tvPromptContext = (TextView) ZeusTransformUtils.preCheckCast(
                rootView.findViewById(R.id.tv_prompt_context),
                TextView.class, "com.bytedance.minigame.transfer.plugin");
        // The prompt is built from a format string with the presenter's upload id filled in.
        tvPromptContext.setText(getString(R.string.byted_video_record_check_detail,
                presenter.getUploadId()));

        // Swallow touches on the title bar so they don't reach the player below
        titleBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Extraction runs synchronously on the calling thread. When it returns null, the cover
        // stays in its layout state and the player is shown directly.
        firstFrameBitmap = VideoUploadDialog.extractFrame(videoPath);
        if (firstFrameBitmap != null) {
            firstFrameView.setImageBitmap(firstFrameBitmap);
            firstFrameView.setVisibility(View.VISIBLE);
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Scales the view so the video fills it along one axis, using the ratio of the
                // video's aspect to the view's aspect. For example, a 1280x720 video is 1.778
                // wide, and in a 1080x1920 view that is 0.5625 wide the ratio is 3.16, so scaleX
                // becomes 3.16. A 480x1280 video gives 0.375 / 0.5625 = 0.667, so scaleY becomes 1
                // / 0.667 = 1.5. Matching aspects give 1.0 and leave the scale unchanged.
                float videoRatio = (float) mp.getVideoWidth() / mp.getVideoHeight();
                float centerScreenVideo = videoRatio / ((float) videoView.getWidth() / videoView.getHeight());
                if (centerScreenVideo >= 1.0f) {
                    videoView.setScaleX(centerScreenVideo);
                } else {
                    videoView.setScaleY(1f / centerScreenVideo);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restores the cover and the play overlay, so a finished video looks the same as
                // the unplayed screen.
                if (null != firstFrameBitmap) {
                    firstFrameView.setImageBitmap(firstFrameBitmap);
                    firstFrameView.setVisibility(View.VISIBLE);
                }
                playButton.setVisibility(View.VISIBLE);
            }
        });

        // The listeners are registered before the path is set, so the prepare step started by
        // loading the file finds them in place.
        videoView.setVideoPath(videoPath);
        playButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        returnBack.setOnClickListener(this);
        restartButton.setOnClickListener(this);
    }

    /**
     * Click listeners are attached at the end of initViews, so nothing is left to do here.
     */
    @Override
    public void initListeners(View rootView) {
    }

    /**
     * Each return to the screen rewinds to the start and shows the cover and play overlay again.
     * This matches the stopped state that onPause leaves behind.
     */
    @Override
    public void onResume() {
        super.onResume();
        playButton.setVisibility(View.VISIBLE);
        videoView.seekTo(0);
        if (firstFrameBitmap != null) {
            firstFrameView.setImageBitmap(firstFrameBitmap);
            firstFrameView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Recycling happens after the superclass teardown and frees the cover bitmap's pixels. Any
        // later use of firstFrameBitmap would fail.
        super.onDestroy();
        if (firstFrameBitmap != null) {
            firstFrameBitmap.recycle();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    public void handleMsg(Message msg) {

    }

    /**
     * Wraps a message pair in a BDResponse. The upload-cancel path uses it to end the flow.
     */
    final BDResponse createResult(Pair<Integer, String> customMessages) {
        BDResponse result = new BDResponse(customMessages);
        return result;
    }

    /**
     * Hands the result to the host activity, which must implement VideoUploadView. When the
     * fragment has no activity, the result is dropped without any error.
     */
    final void finishWithResult(BDResponse result) {
        FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
            ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
            FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
        if (fragmentActivity != null) {
            ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                    (FragmentActivity) ZeusTransformUtils.preCheckCast(
                            ZeusTransformUtils.wrapperContext(getActivity(),
                                    "com.bytedance.minigame.transfer.plugin"),
                            FragmentActivity.class,
                            "com.bytedance.minigame.transfer.plugin"),
                    VideoUploadView.class,
                    "com.bytedance.minigame.transfer.plugin")).finishWithResult(result);
        }
    }

    /**
     * Sends "upload_preview_click" with the pressed button's name. The event names used are
     * "video_review", "submit", "retry" and "cancel". Exceptions are swallowed as in initData.
     */
    private void reportEvent(String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("upload_type", "video");
            jsonObject.put("item", "video");
            jsonObject.put("button", name);
            presenter.onEvent("upload_preview_click", jsonObject);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // The play overlay hides itself and the cover, then starts playback from the current
        // position.
        if (v.getId() == R.id.iv_play) {
            playButton.setVisibility(View.GONE);
            if (videoView != null) {
                videoView.start();
            }
            firstFrameView.setVisibility(View.GONE);
            reportEvent("video_review");
        } else if (v.getId() == R.id.bt_upload_video) {
            final FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                    FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
            if (fragmentActivity != null) {
                ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                        (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getActivity(),
                                        "com.bytedance.minigame.transfer.plugin"),
                                FragmentActivity.class,
                                "com.bytedance.minigame.transfer.plugin"),
                        VideoUploadView.class,
                        "com.bytedance.minigame.transfer.plugin")).showLoading();
            }
            // The file name sent with the upload is the part after the last '/'. For example,
            // "/data/v/rec.mp4" gives "rec.mp4". A path with no '/' gives lastIndexOf -1 + 1 = 0,
            // so the whole path is used.
            String videoName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            final Map<String, Pair<String, byte[]>> uploadParams = new HashMap<>();
            // The whole file is read into memory once, here. A retry from the failure dialog
            // reuses these same bytes through the same map.
            byte[] fileBytes = FileUtils.readFileBytesFromPath(videoPath);
            uploadParams.put("video_data", new Pair<>(videoName, fileBytes));
            uploadVideo(uploadParams);
            reportEvent("submit");
        } else if (v.getId() == R.id.bt_restart_record) {
            // Re-recording deletes the file and clears the presenter's path before the host
            // switches to the "record" page. The event is reported after the switch.
            FileUtils.deleteFile(videoPath);
            presenter.setVideoPath(null);
            final FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                    ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                    FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
            if (fragmentActivity != null) {
                ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                        (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getActivity(),
                                        "com.bytedance.minigame.transfer.plugin"),
                                FragmentActivity.class,
                                "com.bytedance.minigame.transfer.plugin"),
                        VideoUploadView.class,
                        "com.bytedance.minigame.transfer.plugin")).showPage("record");
            }
            reportEvent("retry");
        } else if (v.getId() == R.id.return_back) {
            // In preview mode, back ends the flow with a successful CertResponse and leaves the
            // file alone. Otherwise it behaves like re-record: it reports "retry", deletes the
            // file, clears the path and shows "record".
            if (previewMode) {
                finishWithResult(new BDResponse(new CertResponse(true)));
                reportEvent("cancel");
            } else {
                reportEvent("retry");
                FileUtils.deleteFile(videoPath);
                presenter.setVideoPath(null);
                final FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                        ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                        FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
                if (fragmentActivity != null) {
                    ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                            (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                    ZeusTransformUtils.wrapperContext(getActivity(),
                                            "com.bytedance.minigame.transfer.plugin"),
                                    FragmentActivity.class,
                                    "com.bytedance.minigame.transfer.plugin"),
                            VideoUploadView.class,
                            "com.bytedance.minigame.transfer.plugin")).showPage("record");
                }
            }
        } else if (v.getId() == R.id.fl_video_player) {
            // Toggles playback on taps on the player area. Pausing shows the overlay but keeps the
            // cover hidden, so the paused frame stays visible.
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                playButton.setVisibility(View.GONE);
                firstFrameView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 上传视频
     *
     * @param uploadParams 上传的参数
     */
    final void uploadVideo(final Map<String, Pair<String, byte[]>> uploadParams) {
        // Sends the upload through the presenter's requester, passing the result callback, the
        // presenter's merged parameters for a null input, and the "video_data" map. On success the
        // loading state is hidden and the server response finishes the flow. On failure a dialog
        // offers exit or re-upload.
        presenter.getRequester().upload(
            new FaceLiveCallbacks.FaceLiveStartCallback() {
                @Override
                public void onFaceLiveStart(final BDResponse result) {
                    // Only responses with success set finish the flow directly. Every other
                    // response leads to the retry dialog.
                    if (result.success) {
                        FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                                FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
                        if (fragmentActivity != null) {
                            ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                                    (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                            ZeusTransformUtils.wrapperContext(getActivity(),
                                                    "com.bytedance.minigame.transfer.plugin"),
                                            FragmentActivity.class,
                                            "com.bytedance.minigame.transfer.plugin"),
                                    VideoUploadView.class,
                                    "com.bytedance.minigame.transfer.plugin")).hideLoading();
                        }
                        finishWithResult(result);
                    } else {
                        // Failure hides the loading state before showing the dialog, so the dialog
                        // is not covered by the loading view.
                        FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                                FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
                        if (fragmentActivity != null) {
                            ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                                    (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                            ZeusTransformUtils.wrapperContext(getActivity(),
                                                    "com.bytedance.minigame.transfer.plugin"),
                                            FragmentActivity.class,
                                            "com.bytedance.minigame.transfer.plugin"),
                                    VideoUploadView.class,
                                    "com.bytedance.minigame.transfer.plugin")).hideLoading();
                            ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                                    (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                            ZeusTransformUtils.wrapperContext(getActivity(),
                                                    "com.bytedance.minigame.transfer.plugin"),
                                            FragmentActivity.class,
                                            "com.bytedance.minigame.transfer.plugin"),
                                    VideoUploadView.class,
                                    "com.bytedance.minigame.transfer.plugin")).showNotifyDialog(getString(R.string.byted_upload_fail), null,
                                    getString(R.string.byted_exit_veri),
                                    getString(R.string.byted_re_upload),
                                    new CommonDialog.ActionCallback() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            DialogInterface dialog1 = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(
                                                dialog,
                                                DialogInterface.class,
                                                "com.bytedance.minigame.transfer.plugin");
                                            FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                                    ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                                                    FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
                                            if (fragmentActivity != null) {
                                                ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                                                        (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                                                ZeusTransformUtils.wrapperContext(getActivity(),
                                                                        "com.bytedance.minigame.transfer.plugin"),
                                                                FragmentActivity.class,
                                                                "com.bytedance.minigame.transfer.plugin"),
                                                        VideoUploadView.class,
                                                        "com.bytedance.minigame.transfer.plugin")).finishWithResult(createResult(CertConstants2.AuthMessages.UPLOAD_CANCELED));
                                            }
                                        }

                                        @Override
                                        public void onConfirm(DialogInterface dialog) {
                                            DialogInterface dialog1 = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(
                                                dialog,
                                                DialogInterface.class,
                                                "com.bytedance.minigame.transfer.plugin");
                                            FragmentActivity fragmentActivity = (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                                    ZeusTransformUtils.wrapperContext(getActivity(), "com.bytedance.minigame.transfer.plugin"),
                                                    FragmentActivity.class, "com.bytedance.minigame.transfer.plugin");
                                            if (fragmentActivity != null) {
                                                ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                                                        (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                                                ZeusTransformUtils.wrapperContext(getActivity(),
                                                                        "com.bytedance.minigame.transfer.plugin"),
                                                                FragmentActivity.class,
                                                                "com.bytedance.minigame.transfer.plugin"),
                                                        VideoUploadView.class,
                                                        "com.bytedance.minigame.transfer.plugin")).showLoading();
                                                ((VideoUploadView) ZeusTransformUtils.preCheckCast(
                                                        (FragmentActivity) ZeusTransformUtils.preCheckCast(
                                                                ZeusTransformUtils.wrapperContext(getActivity(),
                                                                        "com.bytedance.minigame.transfer.plugin"),
                                                                FragmentActivity.class,
                                                                "com.bytedance.minigame.transfer.plugin"),
                                                        VideoUploadView.class,
                                                        "com.bytedance.minigame.transfer.plugin")).onUploadRetry();
                                            }
                                            // Each retry recurses through a new callback, not in a
                                            // loop. Only one request is in flight per dialog
                                            // choice.
                                            uploadVideo((Map) ZeusTransformUtils.wrapperContextForParams(
                                                uploadParams,
                                                Map.class,
                                                    "com.bytedance.minigame.transfer.plugin"));
                                        }
                                    },
                                    -1);
                        }
                    }
                }
            },
            presenter.mergeParams(null),
            (Map) ZeusTransformUtils.wrapperContextForParams(
                uploadParams, Map.class, "com.bytedance.minigame.transfer.plugin"));
    }
}
