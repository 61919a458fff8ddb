/*
 * Runs one face-capture job and reports its outcome. run() checks that the first pair holds a
 * first face whose frame has pixel data. If so, it starts a FaceVerifyTask sized to that frame,
 * with a FaceCollectCallback wired back to this task; otherwise it calls uploadAndReport at once
 * with no video. uploadAndReport sends the video, if any, and the extras' metaInfo string to
 * object storage using the manager's OSSConfig. It then records one event, decrements the
 * collector's pendingUploads and notifies the collector.
 */
package com.veldavan.face;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.photinus.VideoFormatConfig;
import com.veldavan.face.utils.FileUtils;
import com.veldavan.face.utils.JsonUtils;
import com.veldavan.face.utils.OssUploader;
import com.veldavan.toyger.base.face.ToygerFaceInfo;
import com.veldavan.toyger.base.face.ToygerPairFaceInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import faceverify.FaceInfoConverter;
import faceverify.FaceVerifyTask;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FaceCollectTask implements Runnable {
    /**
     * Raw list; only element 0 is read, cast to ToygerPairFaceInfo on every access.
     */
    public final List pairInfos;
    public final FaceCollector collector;
    /**
     * Only the "metaInfo" key is read, and its value must be a String.
     */
    public final Map extras;

    /**
     * The fields keep whatever the plugin wrapper returns for each collection, not necessarily the
     * caller's own objects.
     */
    public FaceCollectTask(FaceCollector collector, List pairInfos, Map extras) {
        List wrappedPairInfos = (List) ZeusTransformUtils.wrapperContextForParams(pairInfos, List.class,
                "com.bytedance.minigame.transfer.plugin");
        Map wrappedExtras = (Map) ZeusTransformUtils.wrapperContextForParams(extras, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        this.pairInfos = wrappedPairInfos;
        this.collector = collector;
        this.extras = wrappedExtras;
    }

    /**
     * With a null ossConfig nothing is uploaded, yet the event is still recorded, the counter
     * still drops and the collector is still notified; a null videoPath skips only the video.
     */
    public void uploadAndReport(String videoPath, int rotation) {
        OSSConfig ossConfig = FaceVerifyManager.getInstance().getOSSConfig();
        String videoFileName = null;
        // The event reads metaFileName only when metaResult is set, so this initial value never
        // reaches the report.
        String metaFileName = "NULL";
        OssUploader.UploadResult videoResult = null;
        OssUploader.UploadResult metaResult = null;
        if (ossConfig != null) {
            String fileNamePrefix = ossConfig.FileNamePrefix;
            // 读取视频文件
            if (videoPath != null) {
                // The rotation goes into the name, e.g. rotation 90 gives "faceCollect_90" with
                // extension mp4; how the prefix is joined is up to buildFileName.
                videoFileName = JsonUtils.buildFileName(fileNamePrefix, "faceCollect_" + rotation, "mp4");
                videoResult = OssUploader.upload(
                        ossConfig.OssEndPoint,
                        ossConfig.AccessKeyId,
                        ossConfig.AccessKeySecret,
                        ossConfig.SecurityToken,
                        ossConfig.BucketName,
                        videoFileName,
                        FileUtils.readBytes(new File(videoPath))
                );
            }
            metaFileName = JsonUtils.buildFileName(fileNamePrefix, "faceCollect", "json");
            // getBytes() with no argument encodes with the platform default charset.
            if (extras.get("metaInfo") != null) {
                metaResult = OssUploader.upload(
                        ossConfig.OssEndPoint,
                        ossConfig.AccessKeyId,
                        ossConfig.AccessKeySecret,
                        ossConfig.SecurityToken,
                        ossConfig.BucketName,
                        metaFileName,
                        ((String) ZeusTransformUtils.preCheckCast(extras.get("metaInfo"), String.class,
                                "com.bytedance.minigame.transfer.plugin")).getBytes()
                );
            }
        }
        // Missing parts are reported as literal text, e.g. with no config the bucket is "NULL" and
        // every other value is "Null".
        RecordService.getInstance().recordEvent(2,"faceCaseCollect",
                "bucketName",(ossConfig != null ? ossConfig.BucketName : "NULL"),
                        "videoFileName", (videoFileName == null ? "Null" : videoFileName),
                "isVideoSuccess", (videoResult == null ? "Null" :  String.valueOf(videoResult.success)),
                        "metaInfoFileName", (metaResult == null ? "Null" : metaFileName),
                "isMetaInfoSuccess", (metaResult == null ? "Null" : String.valueOf(metaResult.success))
                );
        // Decrementing before onUploadFinished lets the collector see the new count when it is
        // notified.
        collector.pendingUploads.decrementAndGet();
        collector.onUploadFinished();
        RecordService.getInstance().flush(false);
    }


    @Override
    public void run() {
        // pairInfos must hold at least one element, or get(0) throws; the four checks then make
        // sure faceInfos is non-empty and the first frame's data is non-null and non-empty before
        // anything reads it.
        if (((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0), ToygerPairFaceInfo.class,
                "com.bytedance.minigame.transfer.plugin")).faceInfos != null
                && ((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0), ToygerPairFaceInfo.class,
                "com.bytedance.minigame.transfer.plugin")).faceInfos.size() > 0
                && ((ToygerFaceInfo) ZeusTransformUtils.preCheckCast(((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0),
                ToygerPairFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).faceInfos.get(0),
                ToygerFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).frame.data != null
                && ((ToygerFaceInfo) ZeusTransformUtils.preCheckCast(((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0),
                ToygerPairFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).faceInfos.get(0),
                ToygerFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).frame.data.length > 0) {
            // 开始采集
            FaceVerifyTask task = new FaceVerifyTask(FaceInfoConverter.convert(((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0),
                    ToygerPairFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).faceInfos),
                    new StringBuilder("")
                            .append(System.currentTimeMillis()).toString(),
                    new FaceCollectCallback(this)
            );
            // The recording task is sized from the first frame; its id, built just above, is the
            // current time in milliseconds as a string.
            int width = ((ToygerFaceInfo) ZeusTransformUtils.preCheckCast(((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0),
                    ToygerPairFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).faceInfos.get(0),
                    ToygerFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).frame.width;
            int height = ((ToygerFaceInfo) ZeusTransformUtils.preCheckCast(((ToygerPairFaceInfo) ZeusTransformUtils.preCheckCast(pairInfos.get(0),
                    ToygerPairFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).faceInfos.get(0),
                    ToygerFaceInfo.class, "com.bytedance.minigame.transfer.plugin")).frame.height;
            // Rotation stays 0 on the task; the frame's real rotation is read again in the
            // callback and used only in the video file name.
            task.rotation = 0;
            task.width = width;
            task.height = height;
            task.videoFormat = VideoFormatConfig.S;
            // Completion is reported later through the FaceCollectCallback passed to the task, not
            // by run() itself.
            task.start();
        } else {
            // No usable frame: reporting with no video still lets the collector's pending count
            // drop.
            uploadAndReport(null, 0);
        }
    }
}
