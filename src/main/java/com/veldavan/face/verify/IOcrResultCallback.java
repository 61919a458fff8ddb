/*
 * Links the OCR step to the face run. The OCR side reads the face activity, the storage config and
 * the UI listener from it, and sends back the card images, the recognized name and number, or a
 * final exit message.
 */
package com.veldavan.face.verify;

import android.app.Activity;

import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.config.OSSConfig;

/**
 * What the OCR step reads from and hands back to the face run.
 */
public interface IOcrResultCallback {
    Class<? extends Activity> getFaceVerifyClazz();

    OSSConfig getOSSConfig();

    IDTUIListener getUiCustomListener();

    void init();

    boolean needUseOss();

    void sendResAndExit(String msg);

    void updateBackBitmap(byte[] backBitmap);

    void updateFrontBitmap(byte[] frontBitmap);

    void updateOcrInfo(String name, String num);
}
