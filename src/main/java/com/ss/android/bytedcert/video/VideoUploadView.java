/*
 * Contract between the video screen and its presenter and fragments: switching between the two
 * page modes, notification dialogs, record errors, retry counting, loading state and finishing
 * with a result.
 */
package com.ss.android.bytedcert.video;

import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.network.BDResponse;

/**
 * describe: 视频录制/预览页面的回调接口
 */
public interface VideoUploadView {

    /**
     * The values showPage accepts and the view_type extra may carry.
     */
    String MODE_RECORD = "record";
    String MODE_PREVIEW = "preview";

    void showPage(String type);

    void showNotifyDialog(String title, String message, String cancelText, String confirmText,
                          CommonDialog.ActionCallback callback, int errorCode);

    void onRecordError(String message, int errorCode);

    void prepareRecording();

    void onVideoRetry();

    void onUploadRetry();

    void resetRecordFragment();

    void hideLoading();

    void finishWithResult(BDResponse response);

    void showLoading();


}
