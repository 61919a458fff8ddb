/*
 * Receives the JPEG bytes from MyPreview.takePhoto, with the rotation in degrees.
 */
package com.ss.android.bytedcert.view.camera;

/**
 * Gets the JPEG bytes of a photo and the rotation to apply to it.
 */
public interface PhotoCallback {
    void onPhotoCaptured(byte[] bytes, int rotation);
}
