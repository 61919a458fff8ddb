/*
 * Holds everything one network request may carry: image and video payloads, face and crop
 * rectangles, OCR and NFC results, identifiers, storage location, token and context. All of these
 * sit in public fields, with getters and setters alongside. Setters that return this can be
 * chained while building a request. Setters for lists and for the context first pass their
 * argument through ZeusTransformUtils and store what that call returns. clearBinaryData drops the
 * byte payloads and leaves the identifiers, URLs and settings in place.
 */
package com.veldavan.face.network.b;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;

import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.network.model.NfcInfo;
import com.veldavan.face.network.model.OCRInfo;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

public class RequestParams {

    public List<String> primaryUrls;
    public List<String> secondaryUrls;
    public List<String> extraUrls;
    /**
     * Read back through getImageFrontFiles, whose name differs from the field's.
     */
    public List<String> imageUrls;
    public String videoPath;
    public String livenessType;
    /**
     * faceRect holds one integer rectangle and faceRects a list of float rectangles; they are set
     * separately, and neither is derived from the other.
     */
    public Rect faceRect;
    public List<RectF> faceRects;
    /**
     * ocrFrontBitmap, frameBytes, thumbnailBytes and cropBytes are the byte payloads that
     * clearBinaryData sets to null.
     */
    public byte[] ocrFrontBitmap;
    public byte[] frameBytes;
    public byte[] thumbnailBytes;
    public byte[] cropBytes;
    public RectF cropRect;
    /**
     * Unlike the single byte arrays, clearBinaryData empties this list in place instead of setting
     * it to null.
     */
    public List<byte[]> imageBytes;
    public OCRInfo ocrInfo;
    public NfcInfo nfcInfo;
    public String data;
    public String encryptedData;
    /**
     * scoreThreshold and quality stay at 0f until their setters are called.
     */
    public float scoreThreshold;
    public float quality;
    public boolean faceFlag;
    public String requestId;
    public String zimId;
    public String metaInfo;
    public String imageName;
    public String imageFormat;
    public String ossBucket;
    public String ossPath;
    public String token;
    public List<Pair<String, String>> extraInfo;

    /**
     * Stored only after setContext has passed the argument through two ZeusTransformUtils wrapping
     * calls.
     */
    public Context context;
    public ProtocolContent protocolContent;
    public String cacheKey;
    /**
     * Starts at 0; setRetry overwrites it, and nothing in this class increments it.
     */
    public int retry = 0;

    /**
     * This setter and the others that return this can be chained; setExtraInfo, setImageUrls,
     * setFaceRects, setImageBytes and setFaceRect return void and end a chain.
     */
    public RequestParams setCropBytes(byte[] cropBytes) {
        this.cropBytes = cropBytes;
        return this;
    }

    public RequestParams setOcrFrontBitmap(byte[] ocrFrontBitmap) {
        this.ocrFrontBitmap = ocrFrontBitmap;
        return this;
    }

    public RequestParams setProtocolContent(ProtocolContent protocolContent) {
        this.protocolContent = protocolContent;
        return this;
    }

    public RequestParams setNfcInfo(NfcInfo nfcInfo) {
        this.nfcInfo = nfcInfo;
        return this;
    }


    public RequestParams setOcrInfo(OCRInfo ocrInfo) {
        this.ocrInfo = ocrInfo;
        return this;
    }

    public RequestParams setScoreThreshold(float scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
        return this;
    }

    public RequestParams setQuality(float quality) {
        this.quality = quality;
        return this;
    }

    public RequestParams setFrameBytes(byte[] frameBytes) {
        this.frameBytes = frameBytes;
        return this;
    }

    public RequestParams setThumbnailBytes(byte[] thumbnailBytes) {
        this.thumbnailBytes = thumbnailBytes;
        return this;
    }

    public RequestParams setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
        return this;
    }

    public RequestParams setPrimaryUrls(List<String> primaryUrls) {
        // Keeps whatever wrapperContextForParams returns for the list, cast back to List<String>;
        // the cast is unchecked, so element types are not verified here.
        this.primaryUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(primaryUrls, List.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public RequestParams setSecondaryUrls(List<String> secondaryUrls) {
        this.secondaryUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(secondaryUrls, List.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public RequestParams setExtraUrls(List<String> extraUrls) {
        this.extraUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(extraUrls, List.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * Returns void, unlike most setters, so it cannot be used inside a setter chain.
     */
    public void setExtraInfo(List<Pair<String, String>> extraInfo) {
        this.extraInfo = (List<Pair<String, String>>) ZeusTransformUtils.wrapperContextForParams(extraInfo, List.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = (List<String>) ZeusTransformUtils.wrapperContextForParams(imageUrls, List.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setFaceRects(List<RectF> rects) {
        this.faceRects = (List<RectF>) ZeusTransformUtils.wrapperContextForParams(rects, List.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setImageBytes(List<byte[]> datas) {
        this.imageBytes = (List<byte[]>) ZeusTransformUtils.wrapperContextForParams(datas, List.class, "com.bytedance.minigame.transfer.plugin");
    }

    public String getZimId() {
        return zimId;
    }

    public String getMetaInfo() {
        return metaInfo;
    }

    public List<RectF> getFaceRects() {
        return faceRects;
    }

    public int getRetry() {
        return retry;
    }

    public List<byte[]> getImageBytes() {
        return imageBytes;
    }

    public boolean isFaceFlag() {
        return faceFlag;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    /**
     * Releases the large payloads while keeping identifiers, URLs, rectangles and settings, so the
     * rest of the request stays usable afterwards.
     */
    public void clearBinaryData() {
        frameBytes = null;
        thumbnailBytes = null;
        cropBytes = null;
        ocrFrontBitmap = null;
        // Empties the list in place rather than nulling the field, so a reference obtained earlier
        // from getImageBytes also becomes empty.
        imageBytes.clear();
    }

    public List<String> getPrimaryUrls() {
        return primaryUrls;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<String> getSecondaryUrls() {
        return secondaryUrls;
    }

    public List<String> getExtraUrls() {
        return extraUrls;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImageFormat() {
        return imageFormat;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getOssPath() {
        return ossPath;
    }

    public String getOssBucket() {
        return ossBucket;
    }

    public byte[] getCropBytes() {
        return cropBytes;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getScoreThreshold() {
        return scoreThreshold;
    }

    public float getQuality() {
        return quality;
    }

    public OCRInfo getOcrInfo() {
        return ocrInfo;
    }

    public Rect getFaceRect() {
        return faceRect;
    }

    public String getLivenessType() {
        return livenessType;
    }

    public ProtocolContent getProtocolContent() {
        return protocolContent;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public byte[] getOcrFrontBitmap() {
        return ocrFrontBitmap;
    }

    public byte[] getFrameBytes() {
        return frameBytes;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    public String getToken() {
        return token;
    }

    public NfcInfo getNfcInfo() {
        return nfcInfo;
    }

    public List<Pair<String, String>> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Returns the imageUrls field set through setImageUrls.
     */
    public List<String> getImageFrontFiles() {
        return imageUrls;
    }

    public Context getContext() {
        return context;
    }

    public String getData() {
        return data;
    }

    public RequestParams setContext(Context context) {
        // Wraps twice, first through wrapperContextForParams with Context as the expected type,
        // then through wrapperContext, and keeps only the final result.
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    public RequestParams setFaceFlag(boolean faceFlag) {
        this.faceFlag = faceFlag;
        return this;
    }

    public RequestParams setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    /**
     * Unlike setFaceRects, stores the rectangle exactly as given, with no ZeusTransformUtils call.
     */
    public void setFaceRect(Rect faceRect) {
        this.faceRect = faceRect;
    }

    public RequestParams setRequestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public RequestParams setZimId(String zimId) {
        this.zimId = zimId;
        return this;
    }

    public RequestParams setMetaInfo(String metaInfo) {
        this.metaInfo = metaInfo;
        return this;
    }

    public RequestParams setImageName(String imageName) {
        this.imageName = imageName;
        return this;
    }

    public RequestParams setImageFormat(String imageFormat) {
        this.imageFormat = imageFormat;
        return this;
    }

    public RequestParams setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }


    public RequestParams setOssPath(String ossPath) {
        this.ossPath = ossPath;
        return this;
    }

    public RequestParams setOssBucket(String ossBucket) {
        this.ossBucket = ossBucket;
        return this;
    }

    public RequestParams setLivenessType(String livenessType) {
        this.livenessType = livenessType;
        return this;
    }

    public RequestParams setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        return this;
    }

    public RequestParams setToken(String token) {
        this.token = token;
        return this;
    }

    public RequestParams setData(String data) {
        this.data = data;
        return this;
    }

    public RequestParams setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
        return this;
    }
}
