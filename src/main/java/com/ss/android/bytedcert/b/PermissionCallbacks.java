/*
 * The requester takes a request code and the callback that will answer; the callback gets the
 * permissions involved, a result code and a message.
 */
package com.ss.android.bytedcert.b;


/**
 * Permission requests of the OCR pages: the requester asks, the result callback hears back.
 */
public class PermissionCallbacks {

    public interface PermissionRequester {
        void requestPermission(int requestCode, PermissionResultCallback callback);
    }

    public interface PermissionResultCallback {
        void onPermissionResult(String[] permissions, int callBackCode, String msg);
    }
}
