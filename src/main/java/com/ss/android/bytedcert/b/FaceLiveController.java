/*
 * One method, given the recording's file path and an integer result code.
 */
package com.ss.android.bytedcert.b;

/**
 * The page that hosts video liveness and uploads its recording.
 */
public interface FaceLiveController {
    void onFaceLiveResult(String videoPath, int code);
}
