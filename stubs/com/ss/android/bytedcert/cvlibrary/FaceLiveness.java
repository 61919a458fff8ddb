package com.ss.android.bytedcert.cvlibrary;

/**
 * Stand-in for the Java bridge into the face-liveness native library, which is absent here. It
 * lets the flows run up to the camera without judging a face: the handle is 1 and setup and
 * config calls succeed (0), while a frame is never predicted (-1) and texts are null, so no
 * liveness passes through it.
 */
public class FaceLiveness extends NativeLibraryLoader {
    private NativeEventListener listener;

    public static String native_FL_GetModelName() {
        return null;
    }

    public static String native_FL_GetSdkVersion() {
        return null;
    }

    public void setOnNativeEventListener(NativeEventListener listener) {
        this.listener = listener;
    }

    public long native_FL_CreateHandler() {
        return 1;
    }

    public int native_FL_SetModule(Object... args) {
        return 0;
    }

    public int native_FL_SetConfigInt(Object... args) {
        return 0;
    }

    public int native_FL_SetConfigFloat(Object... args) {
        return 0;
    }

    public int native_FL_SetParamFromBytes(Object... args) {
        return 0;
    }

    public int native_FL_doPredict(Object... args) {
        return -1;
    }

    public int native_FL_doFaceQuality(Object... args) {
        return -1;
    }

    public int native_FL_GetBestFrame(Object... args) {
        return -1;
    }

    public int native_FL_GetInfoDetectResult(Object... args) {
        return -1;
    }

    public int native_FL_CacheMotionExtremeFrame(Object... args) {
        return -1;
    }

    public int native_FL_ClearMotionExtremeFrame(Object... args) {
        return -1;
    }

    public int native_FL_ResetHandle(Object... args) {
        return 0;
    }

    public int native_FL_ReleaseHandle(Object... args) {
        return 0;
    }

    public String native_FL_GetStageLogInfo(Object... args) {
        return null;
    }

    public String native_FL_GetQualityLog(Object... args) {
        return null;
    }

    public String native_FL_GetLogData(Object... args) {
        return null;
    }

    public String native_FL_GetSdkData(Object... args) {
        return null;
    }
}
