/*
 * Process-wide singleton for one face run. sendResult marks the run finished and either delivers
 * the result to FaceVerifyManager at once or, while pendingUploads is above zero, parks it;
 * onUploadFinished later delivers a parked result once the counter has dropped to zero.
 * resetSession clears the run's state for a new run.
 */
package com.veldavan.face;

import com.veldavan.face.network.model.OCRInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * One face run's state: its work state, the OCR step's data, and the face-data uploads still
 * running. Errors and results go back to the caller through FaceVerifyManager.
 */
public class FaceCollector {

    private static volatile FaceCollector instance;

    public final AtomicInteger pendingUploads = new AtomicInteger();
    public WorkState workState = WorkState.INIT;
    public boolean flag;
    public OcrData ocrData = new OcrData();
    /** The result waiting for the uploads to finish, as {code, message}. */
    private String[] pendingResult;

    public static class OcrData {
        public byte[] frontImage;
        public byte[] backImage;
        public OCRInfo ocrInfo;
    }

    public static FaceCollector getInstance() {
        if (instance == null) {
            synchronized (FaceCollector.class) {
                if (instance == null) {
                    instance = new FaceCollector();
                }
            }
        }
        return instance;
    }

    public void setWorkState(WorkState workState) {
        this.workState = workState;
    }

    public OcrData getOcrData() {
        return ocrData;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void resetSession() {
        // flag and pendingUploads are left as they are.
        workState = WorkState.INIT;
        ocrData = new OcrData();
        pendingResult = null;
    }

    public void sendError(String code, String msg) {
        sendResult(code, msg);
    }

    public synchronized void sendResult(String code, String msg) {
        workState = WorkState.FINISH;
        // The counter is only read here; e.g. with 2 uploads running the result waits, and a
        // second sendResult before delivery replaces the first.
        if (pendingUploads.get() > 0) {
            pendingResult = new String[]{code, msg};
            return;
        }
        FaceVerifyManager.getInstance().handleError(code, msg);
    }

    public synchronized void onUploadFinished() {
        // The counter is not changed here, so it must already be decremented when this is called;
        // the slot is cleared before delivery so the result goes out once.
        if (pendingUploads.get() <= 0 && pendingResult != null) {
            String[] result = pendingResult;
            pendingResult = null;
            FaceVerifyManager.getInstance().handleError(result[0], result[1]);
        }
    }
}
