/*
 * Drives the video-recording step of a cert flow. show checks camera and microphone permissions,
 * then launches VideoUploadActivity; recording state arrives through setters such as setVideoPath,
 * setUploading and setCameraReady. handleResult hands the outcome, the recording path and an
 * optional Base64 first frame to the FaceLiveDataCallback captured by show. Host queries, events
 * and network access are forwarded to the owning CertFlowController, and mergeParams combines
 * show-time params with later ones before the controller adds its common params.
 */
package com.ss.android.bytedcert.dialog.video.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.dialog.video.api.DialogHost;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.model.CertFlowParams;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.network.NetworkClient;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.video.VideoUploadActivity;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VideoUploadDialog implements DialogHost {
    /**
     * Set by each show; handleResult does nothing while it is null.
     */
    private FaceLiveCallbacks.FaceLiveDataCallback callback;
    private boolean cameraReady;
    private final CertFlowController flow;
    /**
     * Replaced by each show and added to by mergeParams, so merged values persist until the next
     * show.
     */
    private final Map<String, String> extraParams = new HashMap<>();
    private int recordCount;
    private String uploadId;
    private boolean uploading;
    private String videoPath;

    public VideoUploadDialog(CertFlowController certFlowController) {
        this.flow = certFlowController;
    }

    /**
     * Resets extraParams to the given map, then starts the recording activity with the flow's
     * session id, scenes and language once permissions are checked; JSON events from the activity
     * go to the flow.
     */
    public void show(Context context, Map<String, String> map, String scenes, String language, FaceLiveCallbacks.FaceLiveDataCallback callback) {
        Context c = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Map m = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        this.callback = (FaceLiveCallbacks.FaceLiveDataCallback)ZeusTransformUtils.wrapperContextForParams((Object)callback, FaceLiveCallbacks.FaceLiveDataCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.extraParams.clear();
        this.extraParams.putAll(m);
        BaseCertActivity.checkPermissionAndStart(c, -1, language, VideoUploadActivity.createLaunchConfig(this.flow.getSessionId(), scenes, language), new PermissionHelper.ResultJsonCallback() {
            @Override
            public void onResultJson(String event, JSONObject obj) {
                VideoUploadDialog.this.onEvent(event, obj);
            }
        }, new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean repeatRequest, boolean success, HashMap<String, PermissionInfo2> maps, String tips) {
                // A denial ends the step with PERMISSION_DENIED through handleResult, but the
                // permission event below is still sent.
                if (!success) {
                    VideoUploadDialog.this.handleResult(new BDResponse(CertConstants2.AuthMessages.PERMISSION_DENIED));
                }
                JSONObject params = new JSONObject();
                try {
                    // Each permission is reported by whether its name appears as a key in the
                    // result map; for example, only CAMERA present gives camera_permit
                    // has_permission and mic_permit no_permission.
                    params.put("camera_permit", maps.containsKey("android.permission.CAMERA") ? "has_permission" : "no_permission");
                    params.put("mic_permit", maps.containsKey("android.permission.RECORD_AUDIO") ? "has_permission" : "no_permission");
                    VideoUploadDialog.this.onEvent("video_record_permission", params);
                } catch (Exception unused) {
                }
            }
        });
    }

    public void onEvent(String event, JSONObject obj) {
        this.flow.onEvent(event, obj);
    }

    /**
     * New keys overwrite ones stored by show or by earlier merges; a null map returns the stored
     * params with the common params added.
     */
    public Map<String, String> mergeParams(Map<String, String> map) {
        Map m = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        if (m != null) {
            this.extraParams.putAll(m);
        }
        return this.flow.addCommonParams(this.extraParams);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setUploadId(String id) {
        this.uploadId = id;
    }

    public String getUploadId() {
        return this.uploadId;
    }

    public String getVideoPath() {
        return this.videoPath;
    }

    /**
     * Without a callback nothing happens, not even cleanup; with an empty videoPath the callback
     * gets the response with a null path and a null frame.
     */
    public void handleResult(final BDResponse response) {
        String base64 = null;
        if (this.callback != null) {
            if (!TextUtils.isEmpty(this.videoPath)) {
                // On success attach an encoded first frame; on failure the recording is deleted.
                if (response.success) {
                    Bitmap bitmap = extractFrame(this.videoPath);
                    if (bitmap != null) {
                        base64 = OcrImageUtils.encodeBitmapToBase64(bitmap, 400, 85);
                    }
                } else {
                    // The path is copied to a local so the background delete still has it after
                    // the field is cleared, and the callback then receives a null path.
                    final String path = this.videoPath;
                    new BCThread(new Runnable() {
                        @Override
                        public void run() {
                            FileUtils.deleteFile(path);
                        }
                    }).start();
                    this.videoPath = null;
                }
            }
            this.callback.onFaceLiveData(response, this.videoPath, base64);
        }
    }

    /**
     * Returns the frame MediaMetadataRetriever picks for time 0 µs of the video at path.
     */
    public static Bitmap extractFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (Exception e) {
        }
        return retriever.getFrameAtTime(0L);
    }

    /**
     * True while setUploading has not marked an upload as in progress.
     */
    @Override
    public boolean isNotFinished() {
        return !this.uploading;
    }

    @Override
    public boolean isVideoReady() {
        return this.cameraReady;
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    public void setCameraReady(boolean cameraReady) {
        this.cameraReady = cameraReady;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    @Override
    public int getRecordCount() {
        return this.recordCount;
    }

    @Override
    public CertFlowParams getCertModel() {
        return this.flow.getCertModel();
    }

    @Override
    public LiveInfo getLiveInfo() {
        return this.flow.getLiveInfo();
    }

    @Override
    public void logEvent(String params, String value) {
        this.flow.logEvent(params, value);
    }

    @Override
    public ThemeConfig getCertConfig() {
        return this.flow.getCertConfig();
    }

    /**
     * Network requests go through the controller's flow helper.
     */
    public NetworkClient getRequester() {
        return this.flow.getFlowHelper();
    }

    /**
     * Deletes any kept recording on a background thread; a path already cleared by a failed result
     * is not deleted here.
     */
    public void onDestroy() {
        if (this.videoPath != null) {
            new BCThread(new Runnable() {
                @Override
                public void run() {
                    FileUtils.deleteFile(VideoUploadDialog.this.videoPath);
                }
            }).start();
        }
    }
}
