package com.ss.android.bytedcert.b;

import android.app.Activity;

/**
 * Permission requests of the OCR pages: the requester asks, the result callback hears back.
 */
public class PermissionCallbacks {

    public interface PermissionRequester {
        void requestPermissions(Activity activity, String[] permissions, PermissionResultCallback callback);
    }

    public interface PermissionResultCallback {
        void onResult(boolean granted);
    }
}
