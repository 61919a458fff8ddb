/*
 * Declares native int-returning methods backed by the library NativeLibraryLoader loads; image
 * calls take raw bytes, format, width, height, stride and rotation.
 */
package com.ss.android.bytedcert.cvlibrary;

public class FaceVerify extends NativeLibraryLoader {
    public native int native_FV_CreateHandler(String modelPath, String configPath);

    public native int native_FV_AddOri(byte[] imageData, int format, int width, int height, int stride, int rotation);

    public native int native_FV_Verify(byte[] imageData, int format, int width, int height, int stride, int rotation);

    public native int native_FV_ReleaseHandle();
}
