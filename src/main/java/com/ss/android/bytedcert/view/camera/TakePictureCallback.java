/*
 * Receives the JPEG bytes from MyPreview.takePicture, with the rotation computed as in takePhoto.
 */
package com.ss.android.bytedcert.view.camera;

/**
 * Gets the JPEG bytes of a picture and the rotation to apply to it.
 */
public interface TakePictureCallback {
    void onPhotoTaken(byte[] imageData, int rotation);
}
