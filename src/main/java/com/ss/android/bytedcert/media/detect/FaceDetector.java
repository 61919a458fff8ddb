/*
 * Defines the contract for a detection engine that a caller initialises once and then feeds frame
 * by frame, reading face count, error code and failure reason back afterwards. The non-abstract
 * members are defaults that return empty names and 0 for options and version, and the hooks do
 * nothing, so a subclass overrides only the ones it needs.
 */
package com.ss.android.bytedcert.media.detect;

import android.content.Context;
import android.os.Bundle;

import com.ss.android.bytedcert.model.LiveInfo;

import java.util.Map;

/**
 * A detection task fed with camera frames: liveness, still or video liveness.
 */
public abstract class FaceDetector {
    public abstract String getName();

    public abstract int init(Context context, Bundle param);

    public abstract int setLiveInfo(LiveInfo liveInfo);

    public abstract int detect(int[] commands, float[] params);

    public abstract int processFrame(byte[] frame, int format, byte[] data, int frameWidth, int frameHeight);

    public abstract int getFaceCount();

    public abstract int getErrorCode();

    public abstract String getFailedReason();

    public abstract boolean isReady();

    public String getAttriName(int id) {
        return "";
    }

    public String getExtraName(int id) {
        return "";
    }

    public int setOptions(Map<String, String> options) {
        return 0;
    }

    public int getVersion() {
        return 0;
    }

    public void onStatusChanged(boolean success, int code, String extra) {
    }

    public void sendEvent(String event, Bundle param) {
    }

    public void setConfigPath(String path) {
    }
}
