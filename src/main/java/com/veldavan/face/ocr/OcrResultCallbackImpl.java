/*
 * Connects the OCR flow to face verification by answering its callback queries from the
 * FaceVerifyManager singleton and storing what it captures in FaceCollector's OCR data. Images and
 * recognized fields are written one by one into the shared object returned by getOcrData, and
 * sendResAndExit hands a message to FaceCollector as the final result.
 */
package com.veldavan.face.ocr;

import android.app.Activity;

import com.veldavan.face.FaceCollector;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.WorkState;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.network.model.OCRInfo;
import com.veldavan.face.ui.ToygerLandActivity;
import com.veldavan.face.ui.ToygerPortActivity;
import com.veldavan.face.verify.IOcrResultCallback;

/**
 * 适配器，把 ocr 独立的callback内容封装进去
 */
public class OcrResultCallbackImpl implements IOcrResultCallback {
    @Override
    public Class<? extends Activity> getFaceVerifyClazz() {
        // The force flag chooses the landscape face activity, and otherwise the portrait one is
        // used.
        Class<? extends Activity> clazz = FaceVerifyManager.getInstance().isForceFlag() ? ToygerLandActivity.class :
                ToygerPortActivity.class;
        return clazz;
    }

    @Override
    public OSSConfig getOSSConfig() {
        return FaceVerifyManager.getInstance().getOssConfigField();
    }

    @Override
    public IDTUIListener getUiCustomListener() {
        return FaceVerifyManager.getInstance().getUiCustomListener();
    }

    @Override
    public void init() {
        // Resets the collector to the INIT state before OCR begins.
        FaceCollector.getInstance().setWorkState(WorkState.INIT);
    }

    @Override
    public boolean needUseOss() {
        return FaceVerifyManager.getInstance().shouldUseOss();
    }

    @Override
    public void sendResAndExit(String msg) {
        // Sends the message with an empty second argument.
        FaceCollector.getInstance().sendResult(msg, "");
    }

    @Override
    public void updateBackBitmap(byte[] backBitmap) {
        // Stores the array reference directly, replacing any earlier back image.
        FaceCollector.getInstance().getOcrData().backImage = backBitmap;
    }

    @Override
    public void updateFrontBitmap(byte[] frontBitmap) {
        FaceCollector.getInstance().getOcrData().frontImage = frontBitmap;
    }

    @Override
    public void updateOcrInfo(String name, String num) {
        // A new OCRInfo replaces any earlier one, so name and number are always stored together.
        OCRInfo info = new OCRInfo();
        info.name = name;
        info.num = num;
        FaceCollector.getInstance().getOcrData().ocrInfo = info;
    }
}
