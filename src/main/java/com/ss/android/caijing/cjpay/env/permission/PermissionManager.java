/*
 * Checks and requests runtime permissions for the payment kit. requestPermissions first records
 * every permission that is already granted into a PermissionRequest. If all are granted, or there
 * is no activity to start from, the callback is answered at once. Otherwise the request is parked
 * in a SparseArray under its code and PermissionHandlerActivity is started with that code, which
 * the page later uses to take the request out. Both storing and taking lock the same array.
 */
package com.ss.android.caijing.cjpay.env.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * The payment kit's runtime permissions: a request is kept under its code and carried out by
 * PermissionHandlerActivity, which shows the rationales, asks the system and hands the results
 * back to the request's callback.
 */
public class PermissionManager {
    /**
     * Intent extra that carries the request code to the handler page.
     */
    static final String EXTRA_REQUEST_CODE = "cj_pay_permission_request_code";

    private static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * Requests waiting for the handler page, keyed by request code; a second request under the
     * same code replaces the first.
     */
    private final SparseArray<PermissionRequest> requests = new SparseArray<>();

    public interface PermissionCallback {
        void onPermissionResult(String[] permissionNames, int[] permissionResults, boolean isAllAccept);
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null context counts as not granted.
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission(Context context) {
        // When media permissions apply, storage is reported as granted without checking
        // WRITE_EXTERNAL_STORAGE.
        return useMediaPermissions(context) || hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** From Android 13 on, an app that targets it reads media by media permissions, not storage. */
    public static boolean useMediaPermissions(Context context) {
        // Both the device and the app's target SDK must be API 33 or above; a newer device running
        // an app with an older target still uses the storage permission.
        return context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // Every permission gets an empty rationale, so the handler page skips its dialog, and the
        // request code is 0.
        String[] rationales = new String[permissions == null ? 0 : permissions.length];
        java.util.Arrays.fill(rationales, "");
        requestPermissions(activity, 0, permissions, rationales, callback);
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, String[] rationales, PermissionCallback callback) {
        PermissionRequest request = new PermissionRequest.PermissionRequestBuilder()
                .setRequestCode(requestCode)
                .setPermissions(permissions)
                .setRationales(rationales)
                .setCallback(callback)
                .build();
        // Already granted permissions are recorded up front, so an early dispatch below still
        // carries them.
        boolean allGranted = true;
        for (String permission : permissions) {
            if (hasPermission(activity, permission)) {
                request.putResult(permission, PackageManager.PERMISSION_GRANTED);
            } else {
                allGranted = false;
            }
        }
        // An empty permissions array leaves allGranted true and dispatches at once. With a null
        // activity, hasPermission is false for each permission, so the callback is answered with
        // no recorded results.
        if (allGranted || activity == null) {
            request.dispatchResult();
            return;
        }
        // The request is stored before the page starts, because the page takes it out by this code
        // in its onCreate.
        synchronized (requests) {
            requests.put(requestCode, request);
        }
        Intent intent = new Intent(activity, PermissionHandlerActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        ZeusTransformUtils.startActivity(activity, intent, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Returns the request and removes it, so each stored request reaches one page only; returns
     * null when nothing is stored under the code.
     */
    PermissionRequest takeRequest(int requestCode) {
        synchronized (requests) {
            PermissionRequest request = requests.get(requestCode);
            requests.remove(requestCode);
            return request;
        }
    }
}
