/*
 * Turns verification callbacks into reportResult calls, each with a code and a message for the
 * subclass to deliver. Progress, detail, error, server-error and success events each map to a
 * code. The upload callbacks defer to VerifyCallbackAdapter's behaviour.
 */
package com.veldavan.face.verify.callback;

import android.text.TextUtils;
import android.util.Pair;

import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.task.VerifyTask;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public abstract class ResultCallback extends VerifyTask.VerifyCallbackAdapter {
    /**
     * Receives each mapped code and message; for success the message is null.
     */
    public abstract void reportResult(String str, String str2);

    @Override
    public void onProgress(int i, String str) {
        // Example: progress 40 reports the code "40".
        reportResult("" + i, str);
    }

    @Override
    public void onDetail(String str, String str2, String str3) {
        // Records the current preview trace, or "NULL" when it is empty, before reporting. The
        // code is "VerifyError|" plus str and the message is str3; for example, str "E1" gives
        // "VerifyError|E1".
        String previewTrace = FaceVerifyManager.getInstance().getPreviewTrace();
        RecordService recordService = RecordService.getInstance();
        recordService.recordEvent(2, "previewTrace", "msg", TextUtils.isEmpty(previewTrace) ? "NULL" : previewTrace);
        reportResult("VerifyError|" + str, str3);
    }

    @Override
    public boolean onContentUploadFailed(VerifyTask verifyTask, List<Pair<Integer, String>> list) {
        return Boolean.valueOf(super.onContentUploadFailed(verifyTask,
                (List) ZeusTransformUtils.wrapperContextForParams(list, List.class,
                        "com.bytedance.minigame.transfer.plugin"))).booleanValue();
    }

    @Override
    public boolean onExtraContentUploadFailed() {
        return Boolean.valueOf(super.onExtraContentUploadFailed()).booleanValue();
    }

    @Override
    public void onExtraContentUploadSuccess() {
        super.onExtraContentUploadSuccess();
    }

    @Override
    public void onContentUploadSuccess() {
        super.onContentUploadSuccess();
    }

    @Override
    public void onError(String str, String str2) {
        // Only Z1028 and Z6003 pass through; any other code, for example Z1001, is reported as
        // Z1027.
        if ("Z1028".equals(str)) {
            reportResult("Z1028", str2);
        } else if ("Z6003".equals(str)) {
            reportResult("Z6003", str2);
        } else {
            reportResult("Z1027", str2);
        }
    }

    @Override
    public void onServerError(String str, String str2) {
        // Server codes and messages pass through unchanged.
        reportResult(str, str2);
    }

    @Override
    public void onSuccess() {
        reportResult("Z5120", null);
    }
}
