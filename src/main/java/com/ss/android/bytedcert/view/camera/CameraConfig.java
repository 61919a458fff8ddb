/*
 * One static camera id that MyPreview reads and toggles, shared across pages.
 */
package com.ss.android.bytedcert.view.camera;

/**
 * The camera the ID-card preview opens (a Camera.CameraInfo facing), shared by the OCR pages.
 */
public class CameraConfig {
    public static int cameraId = 0;
}
