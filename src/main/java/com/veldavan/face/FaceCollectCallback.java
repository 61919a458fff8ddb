/*
 * Routes the verification listener's two outcomes back to a FaceCollectTask, so a finished
 * recording and a failure both end in one uploadAndReport call.
 */
package com.veldavan.face;

import com.veldavan.toyger.base.face.ToygerFaceInfo;
import com.veldavan.toyger.base.face.ToygerPairFaceInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import faceverify.FaceVerifyListener;

public class FaceCollectCallback implements FaceVerifyListener {

    public final FaceCollectTask task;

    public FaceCollectCallback(FaceCollectTask task) {
        this.task = task;
    }

    @Override
    public void onVideoReady(String videoPath, String actionsJson) {
        // Rotation comes from the first face of the first pair, which run() checked for frame data
        // before building this callback.
        int rotation = ((ToygerFaceInfo) ZeusTransformUtils.preCheckCast(((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(task.pairInfos.get(0),
                ToygerPairFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).faceInfos.get(0),
                ToygerFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).frame.rotation;
        task.uploadAndReport(videoPath, rotation);
    }

    @Override
    public void onVerifyFailed() {
        // A null path skips only the video upload.
        task.uploadAndReport(null, 0);
    }
}
