/*
 * Declares native create, predict and release calls; because it extends NativeLibraryLoader,
 * initializing this class triggers the library load.
 */
package com.ss.android.bytedcert.cvlibrary;

public class StillLiveness extends NativeLibraryLoader {
    public native int native_SL_CreateHandler(String modelPath, String configPath);

    public native int native_SL_DoPredict(byte[] imageData, int format, int width, int height, int stride, int rotation);

    public native int native_SL_ReleaseHandle();
}
